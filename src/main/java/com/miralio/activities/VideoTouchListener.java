/*
 * Toggles playback on a press: a playing video is stopped and the play button shown, otherwise the
 * spinner appears and the stream URI is set again.
 */
package com.miralio.activities;

import android.view.MotionEvent;
import android.view.View;

final class VideoTouchListener implements View.OnTouchListener {
    final aveFullScreenVideo videoActivity;

    VideoTouchListener(aveFullScreenVideo videoActivity) {
        this.videoActivity = videoActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean performedAction = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                videoActivity.videoView.requestFocus();


                if (videoActivity.videoView.isPlaying()) {
                    videoActivity.videoView.stopPlayback();
                    videoActivity.playButton.setVisibility(View.VISIBLE);
                } else {
                    videoActivity.spinner.setVisibility(View.VISIBLE);
                    videoActivity.playButton.setVisibility(View.GONE);
                    // stopPlayback releases the player, so resuming must reload the stream from
                    // streamUri rather than call start.
                    videoActivity.videoView.setVideoURI(videoActivity.streamUri);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Move and up are not consumed, so only the press counts as handled.
                performedAction = false;
                break;
            case MotionEvent.ACTION_UP:
                performedAction = false;
                break;
        }
        return performedAction;
    }
}
