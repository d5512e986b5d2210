/*
 * Handles the Back key for the map web view. When the key is released it stops loading, wipes the
 * web view's cache and history, and then hands Back to the hosting activity.
 */
package com.miralio.fragments;

import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnKeyListener;

final class MapKeyListener implements OnKeyListener
{
	final private aveMapViewFragment mapFragment;
	
	MapKeyListener(aveMapViewFragment mapFragment)
	{
		super();
		
		this.mapFragment = mapFragment;
	}
	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Back arrives as a down event and then an up event, so acting only on the non-down one
		// runs the teardown once per press. Returning true consumes the key, and any other key
		// returns false and keeps its default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getAction() != KeyEvent.ACTION_DOWN)) {
			mapFragment.mapWebView.stopLoading();
			mapFragment.mapWebView.clearCache(true);
			mapFragment.mapWebView.clearHistory();
			mapFragment.getActivity().onBackPressed();
			return true;
		} else {
			return false;
		}
	}
}
