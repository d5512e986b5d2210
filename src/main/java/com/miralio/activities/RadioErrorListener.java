/*
 * Handles radio playback errors: it closes the progress dialog, stops and resets the player,
 * clears the shared streamStarted flag so the play button treats the stream as not started, and
 * shows an unsupported-format toast.
 */
package com.miralio.activities;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class RadioErrorListener implements MediaPlayer.OnErrorListener {

    final aveRadioBroadcastView radioView;

    RadioErrorListener(aveRadioBroadcastView view) {
        radioView = view;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        radioView.progressDialog.dismiss();
        mediaPlayer.stop();
        mediaPlayer.reset();
        aveRadioBroadcastView.streamStarted = false;
        Toast.makeText(radioView.getApplicationContext(), radioView.getResources().getString(R.string.device_not_supporting_this_format), Toast.LENGTH_LONG).show();
        // Returning false lets MediaPlayer go on to call its completion listener, if one is set.
        return false;
    }
}
