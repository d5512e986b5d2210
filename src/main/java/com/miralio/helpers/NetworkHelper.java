/*
 * Reports whether there is a connected active network at the moment of each call.
 */
package com.miralio.helpers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Built in field initialisers, before the activity has its base context, so the connectivity
 * service is looked up only when asked.
 */
public class NetworkHelper {
	private final Context context;

	public NetworkHelper(Context context) {
		this.context = context;
	}

	public boolean isConnected() {
		// No active network gives null, which counts as offline. Nothing is cached, so each call
		// reflects the current state.
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
