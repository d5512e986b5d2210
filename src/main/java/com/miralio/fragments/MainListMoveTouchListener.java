/*
 * Consumes move gestures on the view it is attached to: onTouch returns true only for ACTION_MOVE,
 * and false for every other action.
 */
package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;

	final class MainListMoveTouchListener implements View.OnTouchListener {

		final aveMainListViewFragment fragment;

		MainListMoveTouchListener(aveMainListViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final boolean onTouch(View v, MotionEvent event) {
			return event.getAction() == MotionEvent.ACTION_MOVE;
		}
	}
