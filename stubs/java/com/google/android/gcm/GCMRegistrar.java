/*
 * Stand-in for com.google.android.gcm.GCMRegistrar of the (shut-down) GCM client library,
 * which no registry serves. Written from the app's callers (MainActivity, aveNavigationActivity,
 * UserLoginGcmRegisterTask, ListMenuGcmRegisterTask, RegisterSessionTask). It talks to no service: the app's own
 * tasks get the registration id from GoogleCloudMessaging.register.
 */
package com.google.android.gcm;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Checks and registration calls of the old GCM client, as plain local steps.
 */
public final class GCMRegistrar {

	private static final String TAG = "GCMRegistrar";

	private GCMRegistrar() {
	}

	/**
	 * Checks that push can be set up on this device. The stand-in needs no Google services, so
	 * any device passes.
	 *
	 * @throws IllegalArgumentException if context is null
	 */
	public static void checkDevice(Context context) {
		// The library's checkDevice throws UnsupportedOperationException when the Google Services
		// Framework is missing; this stub rejects only a null context.
		requireContext(context);
	}

	/**
	 * Checks the app's manifest. The stand-in needs no GCM receiver or permission; it only makes
	 * sure the app's package can be read, and logs a warning if it lacks the INTERNET permission.
	 *
	 * @throws IllegalArgumentException if context is null
	 * @throws IllegalStateException if the app's own package cannot be found
	 */
	public static void checkManifest(Context context) {
		requireContext(context);
		String packageName = context.getPackageName();
		PackageInfo info;
		try {
			info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application package not found: " + packageName);
		}
		boolean internet = false;
		if (info.requestedPermissions != null) {
			for (String permission : info.requestedPermissions) {
				if (Manifest.permission.INTERNET.equals(permission)) {
					internet = true;
				}
			}
		}
		if (!internet) {
			Log.w(TAG, packageName + " does not request " + Manifest.permission.INTERNET);
		}
	}

	/**
	 * Asks for registration with these senders. The stand-in hands back nothing itself: it
	 * checks the arguments and logs the request; the id comes from GoogleCloudMessaging.register.
	 *
	 * @throws IllegalArgumentException if context is null or no non-empty sender id is given
	 */
	public static void register(Context context, String... senderIds) {
		requireContext(context);
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No sender ids given");
		}
		StringBuilder senders = new StringBuilder();
		for (String sender : senderIds) {
			if (sender == null || sender.length() == 0) {
				throw new IllegalArgumentException("Empty sender id");
			}
			if (senders.length() > 0) {
				senders.append(',');
			}
			senders.append(sender);
		}
		// The library sends a registration intent and delivers the id to
		// GCMBaseIntentService.onRegistered; this stub only logs.
		Log.i(TAG, "Registration requested for " + context.getPackageName() + " with senders " + senders);
	}

	/**
	 * Releases what registration set up for this context. The stand-in holds nothing, so this
	 * only logs; it is safe to call at any time.
	 */
	public static void onDestroy(Context context) {
		if (context != null) {
			Log.v(TAG, "onDestroy for " + context.getPackageName());
		}
	}

	private static void requireContext(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
	}
}
