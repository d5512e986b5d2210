/*
 * Toggles radio playback from the play button, using the fragment's static playing flag and static
 * media player.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

/**
 * Custom {@link android.view.View.OnClickListener} implementation that is used
 * for play button in the {@link aveRadioBroadcastViewFragment}
 * 
 */
final class RadioPlayClickListener implements View.OnClickListener {

	final private aveRadioBroadcastViewFragment radioFragment;

	RadioPlayClickListener(aveRadioBroadcastViewFragment radioFragment) {
		super();

		this.radioFragment = radioFragment;
	}

	@Override
	public final void onClick(View view) {
		// While playing is set, a press pauses a running player and shows the play icon, or
		// resumes a paused one and shows the pause icon, so the icon always offers the opposite
		// action.
		if (aveRadioBroadcastViewFragment.playing) {
			if (aveRadioBroadcastViewFragment.mediaPlayer.isPlaying()) {
				aveRadioBroadcastViewFragment.mediaPlayer.pause();
				radioFragment.playButton.setImageResource(R.drawable.stream_play_128);
			} else {
				aveRadioBroadcastViewFragment.mediaPlayer.start();
				radioFragment.playButton.setImageResource(R.drawable.stream_pause_128);
			}
		} else {
			// With the flag clear, a press closes the progress dialog, resets the icon to play and
			// shows a toast saying the format is unsupported.
			radioFragment.progressDialog.dismiss();
			radioFragment.playButton.setImageResource(R.drawable.stream_play_128);
			Toast.makeText(radioFragment.getActivity().getApplicationContext(),
					radioFragment.getResources().getString(R.string.device_not_supporting_this_format),
					Toast.LENGTH_LONG).show();
		}
	}
}
