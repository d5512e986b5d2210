/*
 * Registers the device for push messages on a background thread on behalf of ListMenu. It
 * registers through both GCMRegistrar and the GoogleCloudMessaging instance with the same project
 * id, stores the returned id in ListMenu's static registrationId and in the application, then
 * reports the session start to AnalyticsRegistrar with that id. It reads and writes ListMenu's
 * gcm, context, connectionDetector and application fields, so those must be set before the task
 * runs. The returned string is only a status text, and this class does nothing further with it.
 */
package com.miralio.activities;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import java.io.IOException;

/**
 * Registers the device for push messages off the UI thread. It tries up to five times on
 * IOException, and the result is the success text or the last error message.
 */
final class ListMenuGcmRegisterTask extends AsyncTask<Object, Object, String>
{
   final ListMenu listMenu;

   ListMenuGcmRegisterTask(final ListMenu listMenu)
   {
      this.listMenu = listMenu;
   }

   @Override
   protected final String doInBackground(Object... params)
   {
      int attempts = 0;
      String result = "";
      // When offline nothing is attempted and the result stays empty.
      if(listMenu.connectionDetector.isConnected()) {
	      // Loops until registration succeeds (attempts is then set to 5) or five attempts have been made
	      while(attempts < 5) {
	         try {
	            // The GoogleCloudMessaging instance is created lazily and kept on ListMenu, so
	            // retries and later tasks reuse it.
	            if(listMenu.gcm == null) {
	               listMenu.gcm = GoogleCloudMessaging.getInstance(listMenu.context);
	            }

	            GCMRegistrar.register(listMenu.context, listMenu.getString(R.string.project_id));
	            ListMenu.registrationId = listMenu.gcm.register(listMenu.getString(R.string.project_id));
	            // Stops the loop even if a later step in this block throws.
	            attempts = 5;
	            result = "Device registered, registration id=" + ListMenu.registrationId;

	            // Runs only after both register calls succeed, so the stored id and the analytics
	            // session use the new id.
	            listMenu.application.setRegistrationId(listMenu.context, ListMenu.registrationId);
	            Context context = listMenu.context;
	            String username = listMenu.getResources().getString(R.string.miralio_username);
	            String deviceId = MiraLioApplication.getDeviceIdentifier();
	            String deviceModel = ListMenu.deviceModel;
	            String appVersion = Integer.toString(MiraLioApplication.getAppVersion(listMenu.context));
	            String deviceLang = MiraLioApplication.getDeviceLang();
	            String latitude = listMenu.application.getLatitude();
	            String longitude = listMenu.application.getLongitude();
	            String osVersion = ListMenu.osVersion;
	            String regId = ListMenu.registrationId;
	            AnalyticsRegistrar.register(context, username, deviceId, osVersion, appVersion, deviceLang, latitude, longitude, deviceModel, regId, MiraLioApplication.sessionStartUrl);
	            // The loop already ends because of the first assignment. An IOException thrown
	            // after that point raises attempts to 6, which also ends the loop, so only a
	            // failure before the first assignment leads to another try.
	            attempts = 5;
	         }
	         catch(IOException e) {
	            // Each IOException counts as one attempt, and its message becomes the result.
	            ++attempts;
	            // Example: three failures followed by a success leave the success text; five
	            // failures leave the fifth failure's message.
	            result = e.getMessage();
	         }
	      }
      }
      // This is empty when offline, otherwise the success text or the last exception message, and
      // getMessage() may itself return null.
      return result;
   }
}
