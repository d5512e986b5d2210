/*
 * Prepares a track for Mp3PreviousClickListener off the UI thread, using the URL at currentIndex.
 * If the shared player is playing, it only posts Mp3PreviousFirstTrackPlayingRunnable. Otherwise
 * it releases that player, builds and synchronously prepares a new one, and posts
 * Mp3PreviousFirstTrackNewRunnable. Both runnables call togglePlayback.
 */
package com.miralio.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

final class Mp3PreviousFirstTrackThread extends Thread
{
	final Mp3PreviousClickListener listener;
	
	Mp3PreviousFirstTrackThread(final Mp3PreviousClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		try {
			final String s = this.listener.fragment.fileUrls[this.listener.fragment.currentIndex];
			if(aveMP3ViewFragment.mediaPlayer.isPlaying()) {
				this.listener.fragment.getActivity().runOnUiThread(new Mp3PreviousFirstTrackPlayingRunnable(this));
				this.listener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
				return;
			}
			aveMP3ViewFragment.mediaPlayer.release();
			(aveMP3ViewFragment.mediaPlayer = new MediaPlayer()).setDataSource(s);
			aveMP3ViewFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			aveMP3ViewFragment.mediaPlayer.setLooping(false);
			aveMP3ViewFragment.mediaPlayer.prepare();
			this.listener.fragment.getActivity().runOnUiThread(new Mp3PreviousFirstTrackNewRunnable(this));
			this.listener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
		}
		catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
		catch (SecurityException e) {
			e.printStackTrace();
		}
		catch (IllegalStateException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			// Only IOException undoes the selection through Mp3FailedRunnable. The other
			// exceptions are only logged.
			e.printStackTrace();
			this.listener.fragment.getActivity().runOnUiThread(new Mp3FailedRunnable(this.listener.fragment));
		}
		finally {
			// This runs after the early return too, so the loading dialog closes on every exit.
			if(this.listener.fragment.progressDialog != null && this.listener.fragment.progressDialog.isShowing()) {
				this.listener.fragment.progressDialog.dismiss();
			}
		}
	}
}
