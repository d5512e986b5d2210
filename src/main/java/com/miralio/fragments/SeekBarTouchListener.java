/*
 * On every touch event, moves the shared static mediaPlayer of aveMP3ViewFragment to the seek
 * bar's progress, taken as milliseconds.
 */
package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

final class SeekBarTouchListener implements View.OnTouchListener
{
	final aveMP3ViewFragment fragment;
	
	SeekBarTouchListener(final aveMP3ViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		final SeekBar seekBar = (SeekBar)view;
		// The listener runs before the SeekBar handles this event, so the progress used is the
		// value from the previous event.
		aveMP3ViewFragment.mediaPlayer.seekTo(seekBar.getProgress());
		return false;
	}
}
