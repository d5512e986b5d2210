/*
 * Background task that registers the device for cloud messaging and then reports the session to
 * analytics. Registration runs only when the network helper reports a connection, and the returned
 * id is kept in the static registrationId and stored in the application. The String result
 * describes the last outcome and stays empty when offline.
 */
package com.miralio.activities;

import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import java.io.IOException;

final class RegisterSessionTask extends AsyncTask {
   final aveNavigationActivity activity;

   RegisterSessionTask(aveNavigationActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   protected final String doInBackground(Object... params) {
      int attempt = 0;
      String result = "";
      if(activity.networkHelper.isConnected()) {
         // Up to five attempts, stopping as soon as registration succeeds
         while(attempt < 5) {
            try {
               // The messaging instance is created lazily and kept on the activity, so retries and
               // later runs reuse it.
               if(activity.cloudMessaging == null) {
                  activity.cloudMessaging = GoogleCloudMessaging.getInstance(activity.context);
               }

               GCMRegistrar.register(activity.context, activity.getString(R.string.project_id));
               aveNavigationActivity.registrationId = activity.cloudMessaging.register(activity.getString(R.string.project_id));
               // Setting attempt to 5 ends the loop after this pass; if the first two attempts
               // throw IOException and the third succeeds, result ends as the success text, while
               // five failures leave the last error message.
               attempt = 5;
               result = "Device registered, registration id=" + aveNavigationActivity.registrationId;
               activity.application.setRegistrationId(activity.context, aveNavigationActivity.registrationId);
               // Analytics receives the account name, device id, OS version, app version code as
               // text, language, the application's latitude and longitude, device model,
               // registration id and session start URL.
               AnalyticsRegistrar.register(activity.context, activity.getResources().getString(R.string.miralio_username), MiraLioApplication.getDeviceIdentifier(), aveNavigationActivity.osVersion, Integer.toString(MiraLioApplication.getAppVersion(activity.context)), MiraLioApplication.getDeviceLang(), activity.application.getLatitude(), activity.application.getLongitude(), aveNavigationActivity.deviceModel, aveNavigationActivity.registrationId, MiraLioApplication.sessionStartUrl);
               attempt = 5;
            } catch (IOException e) {
               attempt++;
               // The error message becomes the result, unless a later attempt succeeds.
               result = e.getMessage();
            }
         }
      }

      return result;
   }
}
