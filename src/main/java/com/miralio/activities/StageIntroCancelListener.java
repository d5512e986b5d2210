/*
 * Dismisses the app-code intro dialog that StageIntroTouchListener shows when it is cancelled, for
 * example by back or a touch outside it.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class StageIntroCancelListener implements android.content.DialogInterface.OnCancelListener {

    StageIntroCancelListener(StageIntroTouchListener listener) {
        touchListener = listener;
    }

    final StageIntroTouchListener touchListener;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        dialogInterface.dismiss();
    }
}
