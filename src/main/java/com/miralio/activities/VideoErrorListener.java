/*
 * On a player error it stops the player, dismisses the progress dialog, shows a stream-link toast
 * and closes the video screen.
 */
package com.miralio.activities;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class VideoErrorListener implements MediaPlayer.OnErrorListener {
    final aveFullScreenVideo videoActivity;

    VideoErrorListener(aveFullScreenVideo videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {

        mp.stop();
        videoActivity.progressDialog.dismiss();
        Toast.makeText(
                videoActivity.getApplicationContext(),
                videoActivity.getResources().getString(
                        R.string.please_check_your_stream_link),
                Toast.LENGTH_LONG).show();
        // finish comes last, and the toast uses the application context, which outlives the closed
        // activity.
        videoActivity.finish();
        return false;
    }
}
