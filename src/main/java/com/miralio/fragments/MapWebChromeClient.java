/*
 * Turns a JavaScript alert from the map page into a native yes/no prompt. The alert text carries
 * the coordinates: Yes hands them to NavigationDialogClickListener to start navigation, and No
 * goes to CancelDialogClickListener, which only closes the prompt.
 */
package com.miralio.fragments;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.miralio.mobi72817677156.R;

/**
 * 
 * Custom {@link android.webkit.WebChromeClient} implementation that is used for
 * "navigate to" button on the mapFragment.
 * 
 */

final class MapWebChromeClient extends WebChromeClient {

	/**
	 * Package-visible so NavigationDialogClickListener can reach the fragment and start its
	 * activity.
	 */
	final aveMapViewFragment mapFragment;

	MapWebChromeClient(aveMapViewFragment mapFragment) {
		super();

		this.mapFragment = mapFragment;
	}

	@Override
	public final boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		// Confirming at once releases the page script that waits on the alert, before the native
		// dialog appears.
		result.confirm();

		// Expects "latitude,longitude". For example, "41.01,28.97" gives ["41.01","28.97"], and
		// any further comma-separated parts are ignored.
		String[] latlong = message.split(",", message.length());
		String latitude = latlong[0];
		String longitude = latlong[1];

		AlertDialog.Builder builder = new AlertDialog.Builder(mapFragment.getActivity());
		builder.setMessage(mapFragment.getActivity().getString(R.string.navigate_msg))
				.setCancelable(true)
				.setPositiveButton(mapFragment.getActivity().getString(R.string.yes),
						new NavigationDialogClickListener(this,latitude, longitude))
				.setNegativeButton(mapFragment.getActivity().getString(R.string.no),
						new CancelDialogClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		// True tells the WebView the alert is handled, so it shows no alert of its own.
		return true;
	}
}
