/*
 * Dialog styled with RefreshIntroDialog that closes on any touch its content views do not consume.
 */
package com.miralio.activities;

import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;

import com.miralio.mobi72817677156.R;

final class StageIntroDialog extends Dialog {

    final aveStageView stageView;

    StageIntroDialog(aveStageView view, Context context) {
        super(context, R.style.RefreshIntroDialog);
        stageView = view;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionevent) {
        // Returning true consumes the touch, so nothing else handles it.
        dismiss();
        return true;
    }
}
