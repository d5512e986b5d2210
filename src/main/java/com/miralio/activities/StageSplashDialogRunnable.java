/*
 * Runs on the UI thread from StageSplashDownloadTask.onPreExecute: it resets downloadDialog's
 * progress to 0 and calls the stage activity's showDialog before downloads start.
 */
package com.miralio.activities;

final class StageSplashDialogRunnable implements Runnable {

	final StageSplashDownloadTask task;

    StageSplashDialogRunnable(StageSplashDownloadTask stageSplashDownloadTask) {
        task = stageSplashDownloadTask;
    }

    @Override
    public final void run() {
            task.parentHandler.listener.stageView.downloadDialog.setProgress(0);
            task.parentHandler.listener.stageView.showDialog(0);
    }
}
