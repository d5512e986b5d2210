/*
 * Copies the splash activity's progress value into its progress bar; SplashTimerThread posts it
 * through the activity's handler once its loading loop ends.
 */
package com.miralio.activities;

final class ProgressUpdater implements Runnable {
    final SplashTimerThread thread;

    ProgressUpdater(SplashTimerThread thread) {
        this.thread = thread;
    }

    @Override
    public void run() {
        thread.activity.progressBar.setProgress(thread.activity.progress);
    }
}
