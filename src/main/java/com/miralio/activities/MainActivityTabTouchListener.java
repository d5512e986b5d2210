/*
 * On ACTION_DOWN, sets the touched view's background to screenHelper's hover colour. Returning
 * false leaves the event unconsumed, and nothing here restores the colour on release.
 */
package com.miralio.activities;

import android.view.MotionEvent;
import android.view.View;

/** A pressed tab shows the selected tab's colour; the tap itself goes on to its click listener. */
final class MainActivityTabTouchListener implements View.OnTouchListener {
	final MainActivity activity;

	MainActivityTabTouchListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundColor(activity.screenHelper.getHoverColor());
		}
		return false;
	}
}
