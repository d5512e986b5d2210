/*
 * Mutes on click by setting the music stream volume to 0, without system UI, and moving
 * volumeSeekBar to 0 to match.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.view.View;

final class RadioVolumeMuteListener implements android.view.View.OnClickListener {

	final aveRadioBroadcastView radioView;

    RadioVolumeMuteListener(aveRadioBroadcastView view) {
        radioView = view;
    }

    @Override
    public final void onClick(View view) {
            radioView.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            radioView.volumeSeekBar.setProgress(0);
    }
}
