/*
 * Runs when the radio stream finishes preparing. It closes the buffering dialog, starts playback,
 * sets the shared static playing flag and switches the play button to its pause image.
 */
package com.miralio.fragments;

import android.media.MediaPlayer;

import com.miralio.mobi72817677156.R;

/**
 * Custom {@link android.media.MediaPlayer.OnPreparedListener} implementation
 * that is used for {@link aveRadioBroadcastViewFragment}
 * 
 */
final class RadioPreparedListener implements MediaPlayer.OnPreparedListener {

	final private aveRadioBroadcastViewFragment radioFragment;

	RadioPreparedListener(aveRadioBroadcastViewFragment radioFragment) {
		super();

		this.radioFragment = radioFragment;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		radioFragment.progressDialog.dismiss();
		// start() is valid only in the prepared state, so playback is started from this callback.
		mp.start();
		// Set playing true because of media has started.
		aveRadioBroadcastViewFragment.playing = true;
		radioFragment.playButton.setImageResource(R.drawable.stream_pause_128);
	}

}
