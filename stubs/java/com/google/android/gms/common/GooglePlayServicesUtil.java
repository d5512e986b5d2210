/*
 * Stand-in for com.google.android.gms.common.GooglePlayServicesUtil of Google Play services,
 * which no registry serves. Written from the app's caller (aveNavigationActivity). The stand-in
 * services are always there.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

/**
 * Availability of the (stand-in) Google Play services.
 */
public final class GooglePlayServicesUtil {

	private static final int SUCCESS = 0;
	private static final int SERVICE_MISSING = 1;
	private static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
	private static final int SERVICE_DISABLED = 3;

	private GooglePlayServicesUtil() {
	}

	/**
	 * @return 0 (success): the stand-in services are always available
	 */
	public static int isGooglePlayServicesAvailable(Context context) {
		// The library checks the installed services and can return codes such as 1, 2 or 3; this
		// stub ignores the context and never does.
		return SUCCESS;
	}

	/**
	 * @return true for the codes a user can mend (1 missing, 2 update required, 3 disabled),
	 *         false for success and every other code
	 */
	public static boolean isUserRecoverableError(int errorCode) {
		return errorCode == SERVICE_MISSING || errorCode == SERVICE_VERSION_UPDATE_REQUIRED
				|| errorCode == SERVICE_DISABLED;
	}

	/**
	 * Builds (does not show) a dialog telling the user the services are missing, updating or
	 * disabled, with an OK button that closes it. The request code is not used: the stand-in
	 * offers nothing to install.
	 *
	 * @return the dialog, or null for code 0 (success), which needs none
	 */
	public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
		if (errorCode == SUCCESS) {
			return null;
		}
		String message;
		switch (errorCode) {
		case SERVICE_VERSION_UPDATE_REQUIRED:
			message = "This app needs a newer version of Google Play services.";
			break;
		case SERVICE_DISABLED:
			message = "Google Play services are disabled on this device.";
			break;
		default:
			message = "Google Play services are missing on this device.";
			break;
		}
		return new AlertDialog.Builder(activity)
				.setTitle("Google Play services")
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, null)
				.create();
	}
}
