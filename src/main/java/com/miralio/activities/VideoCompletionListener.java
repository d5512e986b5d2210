/*
 * Hides the loading spinner of aveFullScreenVideo when playback reaches the end of the media.
 */
package com.miralio.activities;

import android.media.MediaPlayer;
import android.view.View;

final class VideoCompletionListener implements MediaPlayer.OnCompletionListener {
    final aveFullScreenVideo videoActivity;

    VideoCompletionListener(aveFullScreenVideo videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        videoActivity.spinner.setVisibility(View.GONE);
    }
}
