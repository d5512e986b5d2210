/*
 * Runs when the stream is ready to play: it removes the progress dialog and the spinner, then
 * starts the video view.
 */
package com.miralio.activities;

import android.media.MediaPlayer;
import android.view.View;

final class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final aveFullScreenVideo videoActivity;

    VideoPreparedListener(aveFullScreenVideo videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoActivity.progressDialog.dismiss();
        videoActivity.spinner.setVisibility(View.GONE);
        videoActivity.videoView.start();

    }

}
