/*
 * Opens the app-code help screen when the user taps the drawable at the right end of appCodeField.
 * On release inside that area it fills the given dialog with the app_code_intro layout, makes it
 * fullscreen and shows it. Back or an outside touch then closes it.
 */
package com.miralio.activities;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.miralio.mobi72817677156.R;

final class StageIntroTouchListener implements android.view.View.OnTouchListener {

    StageIntroTouchListener(aveStageView view, Dialog dialog) {
        stageView = view;
        this.dialog = dialog;
    }
    final aveStageView stageView;
    final Dialog dialog;

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        // Index 2 of getCompoundDrawables is the right-hand drawable; a release at raw x of at
        // least the field's right edge minus that drawable's width counts as a tap on it, so a
        // right of 600 and a width of 48 accept x from 552.
        if(motionevent.getAction() == MotionEvent.ACTION_UP && motionevent.getRawX() >= stageView.appCodeField.getRight() - stageView.appCodeField.getCompoundDrawables()[2].getBounds().width()) {
            dialog.setContentView(stageView.getLayoutInflater().inflate(R.layout.app_code_intro, null));
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
            dialog.setCancelable(true);
            dialog.setOnCancelListener(new StageIntroCancelListener(this));
            dialog.setCanceledOnTouchOutside(true);
                return true;
        } else {
            // Returning false elsewhere lets the field handle the touch as usual, such as placing
            // the cursor.
            return false;
        }
    }
}
