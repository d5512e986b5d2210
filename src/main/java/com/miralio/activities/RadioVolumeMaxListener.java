/*
 * Sets the music stream to its maximum volume on click and moves volumeSeekBar to that same value,
 * so the bar and the system volume agree.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.view.View;

final class RadioVolumeMaxListener implements android.view.View.OnClickListener {

    final aveRadioBroadcastView radioView;

    RadioVolumeMaxListener(aveRadioBroadcastView view) {
        radioView = view;
    }

    @Override
    public final void onClick(View view) {
        // Flag 0 changes the volume without showing the system volume UI.
        radioView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, radioView.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
        radioView.volumeSeekBar.setProgress(radioView.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
    }
}
