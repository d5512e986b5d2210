/*
 * Maps the volume seek bar straight onto the music stream, so each progress value becomes the
 * stream's volume index. Touch start and touch stop need no action.
 */
package com.miralio.fragments;

import android.media.AudioManager;
import android.widget.SeekBar;

/**
 * Custom {@link android.widget.SeekBar.OnSeekBarChangeListener} implementation
 * that is used for radioVolumeSeek component in the {@link aveRadioBroadcastViewFragment}
 * 
 */
final class RadioVolumeSeekListener implements SeekBar.OnSeekBarChangeListener {

	final private aveRadioBroadcastViewFragment radioFragment;

	RadioVolumeSeekListener(aveRadioBroadcastViewFragment radioFragment) {
		super();

		this.radioFragment = radioFragment;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		// fromUser is not checked, so progress set in code also sets the volume. For example,
		// progress 5 sets index 5, and flag 0 shows no system panel.
		radioFragment.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
				progress, 0);
	}
}
