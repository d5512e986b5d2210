/*
 * Registers the device for push in the background with up to five attempts; on success the id goes
 * into UserLogin's static field and the application's store, and the device is reported to
 * AnalyticsRegistrar.
 */
package com.miralio.activities;

import android.os.AsyncTask;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import java.io.IOException;

final class UserLoginGcmRegisterTask extends AsyncTask {
    final UserLogin login;

    UserLoginGcmRegisterTask(UserLogin login) {
        this.login = login;
    }

    @Override
    protected String doInBackground(Object... params) {
        String msg = "";
        // Offline, no attempt is made and an empty string is returned.
        if (login.networkHelper.isConnected()) {
            for (int i = 0; i < 5; i++) {
                // Stops once registration succeeds; an error message is kept only if no later
                // attempt succeeds.
                try {
                    // Created once and kept on the activity, so later attempts reuse it.
                    if (login.gcm == null)
                        login.gcm = GoogleCloudMessaging.getInstance(login.context);

                    GCMRegistrar.register(login.context,
                            login.getString(R.string.project_id));

                    // Each attempt runs both the GCMRegistrar and the GoogleCloudMessaging
                    // registration; only the second supplies the id.
                    UserLogin.registrationId = login.gcm.register(login.getString(R.string.project_id));
                    msg = "Device registered, registration id="
                            + UserLogin.registrationId;
                    // Persist the regID - no need to register again.
                    login.app.setRegistrationId(login.context, UserLogin.registrationId);



                    // Reached only once an id was obtained; it uses the static osVersion and
                    // deviceModel that UserLogin set in onCreate.
                    AnalyticsRegistrar.register(login.context, login.getResources().getString(R.string.miralio_username), MiraLioApplication.getDeviceIdentifier(), UserLogin.osVersion, Integer.toString(MiraLioApplication.getAppVersion(login.context)), MiraLioApplication.getDeviceLang(), login.app.getLatitude(), login.app.getLongitude(), UserLogin.deviceModel, UserLogin.registrationId, MiraLioApplication.sessionStartUrl);

                    break;


                } catch (IOException e) {
                    msg = e.getMessage();

                }
            }


        }
        return msg;
    }
}
