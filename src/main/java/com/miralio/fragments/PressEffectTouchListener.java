/*
 * Gives an ImageButton a press highlight: touching down tints it with a grey filter at alpha 155
 * of 255, and lifting the finger sets the filter's alpha to 0 so the tint disappears.
 */
package com.miralio.fragments;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public final class PressEffectTouchListener implements View.OnTouchListener
{
	final ImageButton button;
	final aveMP3ViewFragment fragment;
	
	public PressEffectTouchListener(final aveMP3ViewFragment fragment, final ImageButton button) {
		this.fragment = fragment;
		this.button = button;
	}
	
	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			button.setColorFilter(Color.argb(155, 185, 185, 185));
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
			button.setColorFilter(Color.argb(0, 185, 185, 185));
		}
		// Returning false leaves the event unconsumed, so the button still gets its normal touch
		// and click handling.
		return false;
	}
}
