/*
 * Consumes every ACTION_MOVE by returning true, so the attached view never handles drags. Downs,
 * ups and other actions return false and reach the view's own handling.
 */
package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

final class MainListOfflineMoveTouchListener implements OnTouchListener
{

	final private aveMainListViewFragment mainListFragment;
	
	MainListOfflineMoveTouchListener(aveMainListViewFragment mainListFragment)
	{
		super();
		
		this.mainListFragment = mainListFragment;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return false;
		}
	}
}
