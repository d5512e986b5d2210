/*
 * Moves an aveMP3ViewFragment to the next track. With no items it shows a toast. With a valid
 * index it stops playback, steps forward and starts Mp3NextThread. With no track chosen yet it
 * picks the first one and starts Mp3NextFirstTrackThread. Otherwise it just calls togglePlayback.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class Mp3NextClickListener implements View.OnClickListener
{
	final aveMP3ViewFragment fragment;
	
	Mp3NextClickListener(final aveMP3ViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onClick(final View view) {
		if(!this.fragment.hasItems) {
			Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.empty_mp3_list), Toast.LENGTH_LONG).show();
		}
		else if(aveMP3ViewFragment.mediaPlayer != null && this.fragment.currentIndex >= 0 && this.fragment.currentIndex < this.fragment.titles.length) {
			if(aveMP3ViewFragment.mediaPlayer.isPlaying()) {
				aveMP3ViewFragment.mediaPlayer.stop();
			}
			this.fragment.playState = aveMP3ViewFragment.MP_State.Stopped;
			// The index wraps around: with 4 titles, index 3 returns to 0 and index 1 goes to 2.
			if(this.fragment.currentIndex == this.fragment.titles.length - 1) {
				this.fragment.currentIndex = 0;
			}
			else {
				++this.fragment.currentIndex;
			}
			// fileUrls must be at least as long as titles. A null URL skips the dialog and
			// disables the pressed button, but the loader still starts.
			if(this.fragment.fileUrls[this.fragment.currentIndex] != null) {
				this.fragment.progressDialog.show();
				this.fragment.progressDialog.setCanceledOnTouchOutside(true);
				this.fragment.progressDialog.setOnCancelListener(new Mp3NextCancelListener(this));
			}
			else {
				view.setEnabled(false);
			}
			new Mp3NextThread(this).start();
		}
		else if(aveMP3ViewFragment.mediaPlayer != null && this.fragment.currentIndex < 0) {
			// This branch requires an existing player, since Mp3NextFirstTrackThread uses it
			// directly.
			this.fragment.currentIndex = 0;
			if(this.fragment.fileUrls[this.fragment.currentIndex] != null) {
				this.fragment.progressDialog.show();
				this.fragment.progressDialog.setCanceledOnTouchOutside(true);
				this.fragment.progressDialog.setOnCancelListener(new Mp3NextFirstTrackCancelListener(this));
			}
			else {
				view.setEnabled(false);
			}
			new Mp3NextFirstTrackThread(this).start();
		}
		else {
			aveMP3ViewFragment.togglePlayback(this.fragment);
		}
	}
}
