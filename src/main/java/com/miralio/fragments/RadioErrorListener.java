/*
 * Recovers the radio screen from a playback error. It closes the buffering dialog, stops and
 * resets the player, clears the static playing flag shared with the fragment, and shows an
 * unsupported-format toast.
 */
package com.miralio.fragments;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

/**
 * Custom {@link android.media.MediaPlayer.OnErrorListener} implementation that
 * is used for {@link aveRadioBroadcastViewFragment}
 * 
 */
final class RadioErrorListener implements MediaPlayer.OnErrorListener {

	final private aveRadioBroadcastViewFragment radioFragment;

	RadioErrorListener(aveRadioBroadcastViewFragment radioFragment) {
		super();

		this.radioFragment = radioFragment;
	}

	@Override
	public final boolean onError(MediaPlayer mp, int what, int extra) {
		radioFragment.progressDialog.dismiss();
		mp.stop();
		// reset() returns the player to its idle state, so it needs a new data source and a new
		// prepare before it can play again.
		mp.reset();
		// Set to false because an error occurred.
		aveRadioBroadcastViewFragment.playing = false;


		Toast.makeText(radioFragment.getActivity().getApplicationContext(),
				radioFragment.getResources().getString(R.string.device_not_supporting_this_format),
				Toast.LENGTH_LONG).show();
		// Returning false means the player also calls its completion listener, if one is set.
		return false;
	}
}
