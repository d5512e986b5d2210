package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;

final class MoveTouchListenerA implements View.OnTouchListener
{
	final aveMP3ViewFragment fragment;
	
	MoveTouchListenerA(final aveMP3ViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		return motionEvent.getAction() == 2;
	}
}
