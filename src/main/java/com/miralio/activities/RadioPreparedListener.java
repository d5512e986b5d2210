/*
 * Starts radio playback once the stream is prepared: it closes the progress dialog, starts the
 * player, sets streamStarted so RadioPlayButtonListener can toggle it, and shows the pause icon.
 */
package com.miralio.activities;

import android.media.MediaPlayer;

import com.miralio.mobi72817677156.R;

final class RadioPreparedListener implements MediaPlayer.OnPreparedListener {

    final aveRadioBroadcastView radioView;

    RadioPreparedListener(aveRadioBroadcastView view) {
        radioView = view;
    }

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
            radioView.progressDialog.dismiss();
            mediaPlayer.start();
            aveRadioBroadcastView.streamStarted = true;
            radioView.playButton.setImageResource(R.drawable.stream_pause_128);
    }
}
