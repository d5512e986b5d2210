/*
 * Handles a video playback error by stopping the player, closing progressDialog, showing a toast
 * asking the user to check the stream link, and finishing aveTvBroadcastView.
 */
package com.miralio.activities;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class TvErrorListener implements android.media.MediaPlayer.OnErrorListener {

	final aveTvBroadcastView tvView;

    TvErrorListener(aveTvBroadcastView view) {
        tvView = view;
    }

    @Override
    public final boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        mediaPlayer.stop();
        tvView.progressDialog.dismiss();
        Toast.makeText(tvView.getApplicationContext(), this.tvView.getResources().getString(R.string.please_check_your_stream_link), Toast.LENGTH_LONG).show();
        tvView.finish();
        // Returning false lets MediaPlayer go on to call its completion listener, if one is set.
        return false;
    }
}
