/*
 * Handles the max-volume button. It sets the music stream to its highest index and moves the
 * fragment's volume bar to the same value, so the bar and the stream agree.
 */
package com.miralio.fragments;

import android.media.AudioManager;
import android.view.View;

/**
 * Custom {@link android.view.View.OnClickListener} implementation that is used
 * for maxvolume button in the
 * {@link aveRadioBroadcastViewFragment}
 * 
 */
final class RadioMaxVolumeClickListener implements View.OnClickListener {

	final private aveRadioBroadcastViewFragment radioFragment;

	RadioMaxVolumeClickListener(aveRadioBroadcastViewFragment radioFragment) {
		super();

		this.radioFragment = radioFragment;
	}

	@Override
	public final void onClick(View view) {
		// Flag 0 sets the level without showing the system volume panel or playing a sound.
		radioFragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				radioFragment.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
		radioFragment.volumeBar.setProgress(radioFragment.audioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
	}
}
