/*
 * Handles any playback error of the TV fragment's video: stops the player, closes the progress
 * dialog, shows a toast asking the user to check the stream link, and finishes the host activity.
 */
package com.miralio.fragments;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

/**
 * Custom {@link android.media.MediaPlayer.OnErrorListener} implementation that
 * is used for the video view of {@link aveTVBroadcastViewFragment}
 * 
 */
final class TVVideoErrorListener implements MediaPlayer.OnErrorListener {

	final private aveTVBroadcastViewFragment tvFragment;

	TVVideoErrorListener(aveTVBroadcastViewFragment tvFragment) {
		super();

		this.tvFragment = tvFragment;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		mp.stop();
		tvFragment.progressDialog.dismiss();
		Toast.makeText(tvFragment.getActivity().getApplicationContext(),
				tvFragment.getResources().getString(R.string.please_check_your_stream_link),
				Toast.LENGTH_LONG).show();
		tvFragment.getActivity().finish();
		// Returning false tells MediaPlayer the error was not handled, so its completion listener,
		// if one is set, is called as well.
		return false;
	}
}
