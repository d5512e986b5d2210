/*
 * Applies volumeSeekBar changes to the music stream volume of the radio screen.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.widget.SeekBar;

final class RadioVolumeSeekListener implements android.widget.SeekBar.OnSeekBarChangeListener {

    final aveRadioBroadcastView radioView;

    RadioVolumeSeekListener(aveRadioBroadcastView view) {
        radioView = view;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is passed unchanged as the volume index and fromUser is ignored, so changes
        // made by setProgress in the max and mute listeners are applied too.
        radioView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
    }

    /**
     * Touch start and stop need no action; only the progress value matters.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
