/*
 * Toggles the radio stream from the play button, using the static streamStarted flag that
 * RadioPreparedListener sets and RadioErrorListener clears.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class RadioPlayButtonListener implements android.view.View.OnClickListener {

    final aveRadioBroadcastView radioView;

    RadioPlayButtonListener(aveRadioBroadcastView view) {
        radioView = view;
    }

    @Override
    public final void onClick(View view) {
        // Before the player is prepared, or after an error, there is nothing to toggle, so the
        // click only closes the progress dialog, restores the play icon and shows the
        // unsupported-format toast.
        if (aveRadioBroadcastView.streamStarted) {
            // The icon shows what the next click will do: pausing shows the play icon, resuming
            // shows the pause icon.
            if (aveRadioBroadcastView.mediaPlayer.isPlaying()) {
                aveRadioBroadcastView.mediaPlayer.pause();
                radioView.playButton.setImageResource(R.drawable.stream_play_128);
            } else {
                aveRadioBroadcastView.mediaPlayer.start();
                radioView.playButton.setImageResource(R.drawable.stream_pause_128);
            }
        } else {
            radioView.progressDialog.dismiss();
            radioView.playButton.setImageResource(R.drawable.stream_play_128);
            Toast.makeText(radioView.getApplicationContext(), radioView.getResources().getString(R.string.device_not_supporting_this_format), Toast.LENGTH_LONG).show();
        }
    }
}
