/*
 * Runs on a background thread and reads MainActivity's networkHelper, gcm, appContext and app,
 * writing the new id into the static gcmRegistrationId. It makes a single attempt and calls only
 * GoogleCloudMessaging, with no retry loop and no GCMRegistrar call.
 */
package com.miralio.activities;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import java.io.IOException;

/**
 * Registers the tab menu's device for push, keeps the id and reports the session start with
 * it. Returns a status text, or "" when offline.
 */
final class MainActivityRegisterTask extends AsyncTask<Object, Void, String> {
	final MainActivity activity;

	MainActivityRegisterTask(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected String doInBackground(Object... params) {
		String msg = "";
		if (activity.networkHelper.isConnected()) {
			try {
				if (activity.gcm == null) {
					activity.gcm = GoogleCloudMessaging.getInstance(activity.appContext);
				}
				// The id is saved and reported only after register returns; if register throws,
				// the stored id and gcmRegistrationId keep their earlier values and the exception
				// message becomes the status.
				MainActivity.gcmRegistrationId = activity.gcm.register(activity.getString(R.string.project_id));
				msg = "Device registered, registration id=" + MainActivity.gcmRegistrationId;
				activity.app.setRegistrationId(activity.appContext, MainActivity.gcmRegistrationId);
				AnalyticsRegistrar.register(activity.appContext, activity.getResources().getString(R.string.miralio_username), MiraLioApplication.getDeviceIdentifier(), MainActivity.osVersion, Integer.toString(MiraLioApplication.getAppVersion(activity.appContext)), MiraLioApplication.getDeviceLang(), activity.app.getLatitude(), activity.app.getLongitude(), MainActivity.deviceModel, MainActivity.gcmRegistrationId, MiraLioApplication.sessionStartUrl);
			} catch (IOException e) {
				msg = e.getMessage();
			}
		}
		return msg;
	}
}
