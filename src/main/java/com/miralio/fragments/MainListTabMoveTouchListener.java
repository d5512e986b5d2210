/*
 * Blocks drag gestures on the view it is attached to. onTouch returns true for ACTION_MOVE, so the
 * view's own touch handling never sees moves, and false for every other action.
 */
package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

/**
 * 
 * Custom {@link android.view.View.OnTouchListener} implementation that is used
 * for mainListFragment.
 * 
 */
final class MainListTabMoveTouchListener implements OnTouchListener {

	final private aveMainListViewFragment mainListFragment;

	MainListTabMoveTouchListener(aveMainListViewFragment mainListFragment) {
		super();

		this.mainListFragment = mainListFragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return false;
		}
	}
}
