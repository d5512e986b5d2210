/*
 * Toggles video playback on a touch-down over the TV view. A playing video is stopped and the play
 * button shown; otherwise the spinner is shown and streamUri is loaded and started.
 */
package com.miralio.activities;

import android.view.MotionEvent;
import android.view.View;

final class TvTouchListener implements android.view.View.OnTouchListener {

	final aveTvBroadcastView tvView;

    TvTouchListener(aveTvBroadcastView view) {
        tvView = view;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        boolean handled = true;
        // Down is consumed; up and move are passed on by returning false, and any other action
        // returns true.
        switch(motionevent.getAction()) {
            case MotionEvent.ACTION_UP:
                handled = false;
                break;

            default:
                break;

            case MotionEvent.ACTION_DOWN:
                tvView.videoView.requestFocus();
                if(tvView.videoView.isPlaying()) {
                    tvView.videoView.stopPlayback();
                    tvView.playButton.setVisibility(View.VISIBLE);
                    // This break leaves the switch once playback stops, skipping the restart code
                    // below.
                    break;
                }
                tvView.playButton.setVisibility(View.GONE);
                tvView.spinner.setVisibility(View.VISIBLE);
                // Setting the URI again restarts the stream from the start; the spinner stays
                // until TvPreparedListener hides it.
                tvView.videoView.setVideoURI(tvView.streamUri);
                tvView.videoView.start();
                break;

            case MotionEvent.ACTION_MOVE:
                handled = false;
                break;
        }
        return handled;
    }
}
