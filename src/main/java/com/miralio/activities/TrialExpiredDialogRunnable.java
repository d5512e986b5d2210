/*
 * Runs on the UI thread after SplashTimerThread finds the trial expired: hides the splash progress
 * bar and shows a dialog whose single close button finishes the activity through
 * TrialExpiredClickListener.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.view.View;

import com.miralio.app.R;

final class TrialExpiredDialogRunnable implements Runnable {
    final SplashTimerThread thread;

    TrialExpiredDialogRunnable(SplashTimerThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.progressBar.setVisibility(View.GONE);
        // Because the dialog cannot be cancelled, the close button is the only way to dismiss it
        // and leave the splash screen.
        new AlertDialog.Builder(thread.activity, 2)
                .setTitle(thread.activity.getResources().getString(R.string.sorry))
                .setCancelable(false)
                .setMessage(thread.activity.getResources().getString(R.string.trial_expired))
                .setPositiveButton(thread.activity.getResources().getString(R.string.close), new TrialExpiredClickListener(this))
                .show();
    }
}
