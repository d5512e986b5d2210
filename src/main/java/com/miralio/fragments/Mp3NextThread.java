/*
 * Background loader for the next track. It prepares a MediaPlayer for the URL at currentIndex in
 * one of three ways: with no player it builds one, a playing player is stopped and released first,
 * and an idle one is just released. Each path prepares synchronously and then posts its own
 * runnable (Mp3NextFirstRunnable, Mp3NextChangeRunnable or Mp3NextNewRunnable), and all three call
 * togglePlayback on the UI thread.
 */
package com.miralio.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

final class Mp3NextThread extends Thread
{
	final Mp3NextClickListener listener;
	
	Mp3NextThread(final Mp3NextClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void run() {
		try {
			// The URL is read once at the start, so a later change to currentIndex does not affect
			// this load.
			final String s = this.listener.fragment.fileUrls[this.listener.fragment.currentIndex];
			if(aveMP3ViewFragment.mediaPlayer == null) {
				aveMP3ViewFragment.mediaPlayer = new MediaPlayer();
				aveMP3ViewFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				aveMP3ViewFragment.mediaPlayer.setDataSource(s);
				aveMP3ViewFragment.mediaPlayer.setLooping(false);
				aveMP3ViewFragment.mediaPlayer.prepare();
				this.listener.fragment.getActivity().runOnUiThread(new Mp3NextFirstRunnable(this));
				this.listener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
			}
			else if(aveMP3ViewFragment.mediaPlayer.isPlaying()) {
				aveMP3ViewFragment.mediaPlayer.stop();
				aveMP3ViewFragment.mediaPlayer.release();
				(aveMP3ViewFragment.mediaPlayer = new MediaPlayer()).setDataSource(s);
				aveMP3ViewFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				aveMP3ViewFragment.mediaPlayer.setLooping(false);
				aveMP3ViewFragment.mediaPlayer.prepare();
				this.listener.fragment.getActivity().runOnUiThread(new Mp3NextChangeRunnable(this));
				this.listener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
			}
			else {
				aveMP3ViewFragment.mediaPlayer.release();
				(aveMP3ViewFragment.mediaPlayer = new MediaPlayer()).setDataSource(s);
				aveMP3ViewFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				aveMP3ViewFragment.mediaPlayer.setLooping(false);
				aveMP3ViewFragment.mediaPlayer.prepare();
				this.listener.fragment.getActivity().runOnUiThread(new Mp3NextNewRunnable(this));
				this.listener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
			}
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
			// Only an IOException resets the selection through Mp3FailedRunnable. Other exceptions
			// are logged and leave currentIndex on the new track.
			e.printStackTrace();
			this.listener.fragment.getActivity().runOnUiThread(new Mp3FailedRunnable(this.listener.fragment));
		}
		finally {
			// Dismissal happens whatever the outcome, so the dialog shown by Mp3NextClickListener
			// closes even after a failure.
			if(this.listener.fragment.progressDialog != null && this.listener.fragment.progressDialog.isShowing()) {
				this.listener.fragment.progressDialog.dismiss();
			}
		}
	}
}
