/*
 * Handles the positive button of the navigate prompt. It turns the latitude and longitude strings
 * from the map alert into a navigation view intent and starts it through the map fragment.
 */
package com.miralio.fragments;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * 
 * Custom {@link android.content.DialogInterface.OnClickListener} implementation
 * that is used for {@link MapWebChromeClient}.
 * 
 */
final class NavigationDialogClickListener implements DialogInterface.OnClickListener {

	final private MapWebChromeClient outerClient;
	final private String latitude;
	final private String longitude;

	/**
	 * Rebuilt on every click; the field only holds the most recent intent.
	 */
	Intent intent;

	NavigationDialogClickListener(MapWebChromeClient client, String latitude,
			String longitude) {
		super();

		this.outerClient = client;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		try {
			// Parsing through Float normalizes the text: "41.0100" and "28.97" give q=41.01,28.97.
			// Non-numeric text throws NumberFormatException, which is caught below.
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + Float.parseFloat(latitude) + ","
					+ Float.parseFloat(longitude)));
			// NEW_TASK lets the navigation activity start in its own task.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			outerClient.mapFragment.startActivity(intent);
		} catch (NumberFormatException | ActivityNotFoundException e) {
			// Bad coordinates, or no app for the URI, are only logged, and the prompt closes with
			// nothing started.
			e.printStackTrace();
		}
	}
}
