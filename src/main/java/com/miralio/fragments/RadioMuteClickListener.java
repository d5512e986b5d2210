/*
 * Handles the mute button. It drops the music stream volume to zero and sets the volume bar to 0,
 * keeping the bar in step with the stream.
 */
package com.miralio.fragments;

import android.media.AudioManager;
import android.view.View;

/**
 * Custom {@link android.view.View.OnClickListener} implementation that is used
 * for mute button in the {@link aveRadioBroadcastViewFragment}
 * 
 */
final class RadioMuteClickListener implements View.OnClickListener {

	final private aveRadioBroadcastViewFragment radioFragment;

	RadioMuteClickListener(aveRadioBroadcastViewFragment radioFragment) {
		super();

		this.radioFragment = radioFragment;
	}

	@Override
	public final void onClick(View view) {
		// Muting works by volume alone; the player is not paused or stopped, and flag 0 shows no
		// system panel.
		radioFragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		radioFragment.volumeBar.setProgress(0);
	}
}
