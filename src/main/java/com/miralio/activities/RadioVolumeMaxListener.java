package com.miralio.activities;

import android.view.View;

final class RadioVolumeMaxListener implements android.view.View.OnClickListener {

    final aveRadioBroadcastView radioView;

    RadioVolumeMaxListener(aveRadioBroadcastView view) {
        radioView = view;
    }

    @Override
    public final void onClick(View view) {
        // Stream 3 is the music stream. Flags 0 change the volume without showing the system
        // volume panel, and the seek bar is then set to match.
        radioView.audioManager.setStreamVolume(3, radioView.audioManager.getStreamMaxVolume(3), 0);
        radioView.volumeSeekBar.setProgress(radioView.audioManager.getStreamMaxVolume(3));
    }
}
