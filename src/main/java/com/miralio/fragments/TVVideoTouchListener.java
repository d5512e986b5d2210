/*
 * A touch-down toggles the TV fragment's stream. Stopping it brings back the play button. Starting
 * it hides the button, shows the spinner and sets the stream URI again.
 */
package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;

/**
 * Custom {@link android.view.View.OnTouchListener} implementation that is used
 * for the video view of {@link aveTVBroadcastViewFragment}. A tap stops a
 * playing stream, otherwise it starts the stream.
 * 
 */
final class TVVideoTouchListener implements View.OnTouchListener {

	final private aveTVBroadcastViewFragment tvFragment;

	TVVideoTouchListener(aveTVBroadcastViewFragment tvFragment) {
		super();

		this.tvFragment = tvFragment;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			tvFragment.videoView.requestFocus();
			if (tvFragment.videoView.isPlaying()) {
				tvFragment.videoView.stopPlayback();
				tvFragment.playButton.setVisibility(View.VISIBLE);
			} else {
				tvFragment.playButton.setVisibility(View.GONE);
				tvFragment.spinner.setVisibility(View.VISIBLE);
				// stopPlayback releases the player, so the URI has to be set again before each
				// start.
				tvFragment.videoView.setVideoURI(tvFragment.streamUri);
				tvFragment.videoView.start();
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_MOVE:
			// Up and move events are not consumed; down and every other action are.
			return false;
		default:
			return true;
		}
	}
}
