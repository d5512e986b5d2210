/*
 * Finishes the splash activity when the trial-expired dialog's button is pressed, reaching it
 * through the dialog runnable and its SplashTimerThread.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class TrialExpiredClickListener implements DialogInterface.OnClickListener {
    final TrialExpiredDialogRunnable dialogRunnable;

    TrialExpiredClickListener(TrialExpiredDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        dialogRunnable.thread.activity.finish();
    }
}
