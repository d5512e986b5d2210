/*
 * Runs the stage-mode splash off the UI thread: waits three seconds, applies language settings,
 * then picks the next screen from the activity's jsonData and starts it. All work after the wait
 * sits in finally, so it runs even when the sleep is interrupted, and the activity always finishes
 * at the end. Unlike SplashTimerThread there is no download, trial check or push handling, and
 * jsonData itself is passed on as localObj.
 */
package com.miralio.activities;

import android.content.Intent;

import org.json.JSONException;

final class StageSplashThread extends Thread {

    final StageSplashActivity activity;

    StageSplashThread(final StageSplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intentObj = null;
        try {

            // Keep the splash screen up for three seconds
            sleep(3000);

        } catch (final InterruptedException e) {
            e.printStackTrace();
        } finally {

            activity.app.setDeviceLang(activity);

            try {
                activity.app.setDefaultLang(activity, activity.settings.getString("defaultLanguage"));
                activity.app.setLocaleCodes(activity, activity.settings.getString("localeCodes"));
            } catch (JSONException e) {
                e.printStackTrace();
                // If either setting is missing the default language falls back to "TR"; when only
                // localeCodes fails, the value already set from defaultLanguage is overwritten.
                activity.app.setDefaultLang(activity, "TR");
            }

            try {
                if (activity.jsonData.has("isRegistrationActive")) {
                    activity.app.setUserLoginRegistrationActive(activity.context, activity.jsonData.getBoolean("isRegistrationActive"));
                }

                // Types 0 and 2 share this branch: tabs are on only for 0, and without the
                // start-login flag 0 opens MainActivity and 2 opens SlidingMenu.
                if (Integer.parseInt(activity.jsonData.getString("type")) == 0 || Integer.parseInt(activity.jsonData.getString("type")) == 2) {
                    activity.app.setIsTabMenu(activity, Integer.parseInt(activity.jsonData.getString("type")) == 0);
                    activity.app.setTabActive(activity, Integer.parseInt(activity.jsonData.getString("type")) == 0);
                    if (activity.jsonData.has("isAppStartLogin") && activity.jsonData.getBoolean("isAppStartLogin")) {
                        intentObj = new Intent(activity, UserLogin.class);
                    } else if (Integer.parseInt(activity.jsonData.getString("type")) == 0) {
                        intentObj = new Intent(activity, MainActivity.class);
                    } else {
                        intentObj = new Intent(activity, SlidingMenu.class);
                    }
                    intentObj.putExtra("localObj", activity.jsonData.toString());
                    intentObj.putExtra("introMsg", activity.introMsg);

                } else {
                    activity.app.setIsTabMenu(activity, false);
                    activity.app.setTabActive(activity, false);

                    // For the remaining types the start-login flag sends the user to UserLogin
                    // first; otherwise 1 opens aveNavigationActivity and anything else ListMenu.
                    if (activity.jsonData.has("isAppStartLogin") && activity.jsonData.getBoolean("isAppStartLogin")) {

                        intentObj = new Intent(activity, UserLogin.class);

                    } else if (Integer.parseInt(activity.jsonData.getString("type")) == 1) {
                        intentObj = new Intent(activity, aveNavigationActivity.class);
                    } else {
                        intentObj = new Intent(activity, com.miralio.activities.ListMenu.class);
                    }

                    intentObj.putExtra("localObj", activity.jsonData.toString());
                    intentObj.putExtra("introMsg", activity.introMsg);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (JSONException e) {

                e.printStackTrace();
            }

            // A non-numeric type or missing JSON keys leave intentObj null, so only finish runs.
            if (intentObj != null) {
                activity.startActivity(intentObj);
            }
            activity.finish();
        }
    }
}
