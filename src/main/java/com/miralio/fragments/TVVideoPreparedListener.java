/*
 * Once the stream is prepared to play, hides the progress dialog that the play button shows and
 * the spinner that the touch listener shows.
 */
package com.miralio.fragments;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Custom {@link android.media.MediaPlayer.OnPreparedListener} implementation
 * that is used for the video view of {@link aveTVBroadcastViewFragment}
 * 
 */
final class TVVideoPreparedListener implements MediaPlayer.OnPreparedListener {

	final private aveTVBroadcastViewFragment tvFragment;

	TVVideoPreparedListener(aveTVBroadcastViewFragment tvFragment) {
		super();

		this.tvFragment = tvFragment;
	}

	@Override
	public final void onPrepared(MediaPlayer mp) {
		tvFragment.progressDialog.dismiss();
		tvFragment.spinner.setVisibility(View.GONE);
	}
}
