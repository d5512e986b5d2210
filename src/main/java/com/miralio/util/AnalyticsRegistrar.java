/*
 * Builds a GET URL by appending each device detail as a query parameter to the given base URL,
 * then sends it on a new thread so the caller never waits on the network.
 */
package com.miralio.util;

import android.content.Context;
import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reports a session start to the analytics server, off the calling thread; a failure is only
 * logged.
 */
public final class AnalyticsRegistrar {

	public static void register(Context context, String username, String deviceId, String osVersion, String appVersion, String lang, String latitude, String longitude, String deviceModel, String regId, String url) {
		// Uri.Builder percent-encodes each value, so spaces or ampersands in a model name cannot
		// break the query.
		final String request = Uri.parse(url).buildUpon()
				.appendQueryParameter("username", username)
				.appendQueryParameter("udid", deviceId)
				.appendQueryParameter("osVersion", osVersion)
				.appendQueryParameter("appVersion", appVersion)
				.appendQueryParameter("lang", lang)
				.appendQueryParameter("lat", latitude)
				.appendQueryParameter("lon", longitude)
				.appendQueryParameter("deviceModel", deviceModel)
				.appendQueryParameter("regId", regId)
				.build().toString();
		// A new thread is started for every call; nothing joins it or reports back.
		new Thread() {
			@Override
			public void run() {
				send(request);
			}
		}.start();
	}

	/** A GET whose answer is not needed. */
	public static void send(String request) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(request).openConnection();
			// Asking for the response code is what actually sends the request; the body is never
			// read.
			connection.getResponseCode();
			connection.disconnect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
