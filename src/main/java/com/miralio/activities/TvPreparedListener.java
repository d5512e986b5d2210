/*
 * When the video stream is prepared, this closes progressDialog and hides the spinner that
 * TvTouchListener shows on start; it does not start playback itself.
 */
package com.miralio.activities;

import android.media.MediaPlayer;
import android.view.View;

final class TvPreparedListener implements android.media.MediaPlayer.OnPreparedListener {

    TvPreparedListener(aveTvBroadcastView view) {
        tvView = view;
    }

    final aveTvBroadcastView tvView;

    @Override
    public final void onPrepared(MediaPlayer mediaPlayer) {
        tvView.progressDialog.dismiss();
        tvView.spinner.setVisibility(View.GONE);
    }
}
