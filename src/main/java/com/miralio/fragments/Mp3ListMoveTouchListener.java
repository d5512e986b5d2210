/*
 * Swallows ACTION_MOVE events so the attached view never handles drags. All other actions fall
 * through to the view.
 */
package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;

final class Mp3ListMoveTouchListener implements View.OnTouchListener
{
	final aveMP3ViewFragment fragment;
	
	Mp3ListMoveTouchListener(final aveMP3ViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
	}
}
