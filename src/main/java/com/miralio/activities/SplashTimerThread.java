/*
 * Runs the splash sequence off the UI thread: waits three seconds, on a first run outside stage
 * mode downloads and saves the user's JSON, then reads the local JSON to choose and start the next
 * screen. The finally block always performs the routing, even after an interrupt. Layout flags on
 * the app object are set from the file's type, and the activity's trialExpired flag decides
 * between starting the chosen screen and showing the trial-expired dialog through
 * TrialExpiredDialogRunnable.
 */
package com.miralio.activities;

import android.content.Intent;

import com.miralio.MiraLioApplication;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class SplashTimerThread extends Thread {

    final SplashActivity activity;

    SplashTimerThread(final SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Stays null when parsing fails; the activity then finishes without starting anything,
        // unless the trial has expired.
        Intent intentObj = null;
        try {
            // Keep the splash screen up for three seconds
            sleep(3000);

            // Counts progress from its current value up to 100; the download block runs inside
            // each step but only while the first-time flag is set, which the first successful save
            // clears.
            while (activity.progress < 100) {
                activity.progress++;

                if (!MiraLioApplication.stageMode && activity.app.getFirstTime()) {

                    activity.fileDownloader.copyLocalJSONFile(activity, activity.app.getUsername());

                    try {
                        // The JSON fetched from userJsonUrl plus the username is saved as
                        // username.json; a failed save exits the whole process, while an
                        // IOException is only logged and the loop goes on.
                        if (!activity.fileDownloader.saveJson(activity, activity.jsonHelper.getJSONFromUrl(activity.app.userJsonUrl + activity.app.getUsername(), activity.context), activity.app.getUsername() + ".json")) {
                            System.exit(0);
                        } else
                            activity.app.setFirstTime(false);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The bar is updated once, with the final value, after the loop.
            activity.handler.post(new ProgressUpdater(this));


        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {


            if (!MiraLioApplication.stageMode) {
                final JSONObject fileObj = activity.jsonHelper.getLocalJSON(activity, MiraLioApplication.localJsonPrefix + activity.app.getUsername());

                try {
                    activity.trialExpired = activity.isTrialExpired(fileObj);
                    if (!activity.trialExpired) {
                        if (fileObj.has("isRegistrationActive")) {
                            activity.app.setUserLoginRegistrationActive(activity.context, fileObj.getBoolean("isRegistrationActive"));
                        }

                        // Type 0 selects the tab layout and passes this file itself as localObj;
                        // any other type turns tabs off and passes the JSON from
                        // getJSONFromLocalByID instead.
                        if (Integer.parseInt(fileObj.getString("type")) == 0) {
                            activity.app.setIsTabMenu(activity, true);
                            activity.app.setTabActive(activity, true);
                            if (fileObj.has("isAppStartLogin") && fileObj.getBoolean("isAppStartLogin")) {
                                intentObj = new Intent(activity, UserLogin.class);
                            } else {
                                intentObj = new Intent(activity, MainActivity.class);
                            }

                            intentObj.putExtra("localObj", fileObj.toString());
                            intentObj.putExtra("introMsg", activity.introMsg);

                        } else {
                            activity.app.setIsTabMenu(activity, false);
                            activity.app.setTabActive(activity, false);
                            final JSONObject secondFileObj = activity.jsonHelper.getJSONFromLocalByID(activity, MiraLioApplication.localJsonPrefix + activity.app.getUsername(), true, activity.networkHelper.isConnected());


                            // The start-login flag wins over the type; otherwise 1, 2 and any
                            // other value open aveNavigationActivity, SlidingMenu and ListMenu.
                            if (fileObj.has("isAppStartLogin") && fileObj.getBoolean("isAppStartLogin")) {
                                intentObj = new Intent(activity, UserLogin.class);
                            } else if (Integer.parseInt(fileObj.getString("type")) == 1) {
                                intentObj = new Intent(activity, aveNavigationActivity.class);
                            } else if (Integer.parseInt(fileObj.getString("type")) == 2) {
                                intentObj = new Intent(activity, SlidingMenu.class);
                            } else {
                                intentObj = new Intent(activity, ListMenu.class);
                            }

                            intentObj.putExtra("localObj", secondFileObj.toString());
                            intentObj.putExtra("introMsg", activity.introMsg);
                        }
                        // Push notified
                        if (activity.pushNotified) {
                            intentObj.putExtra("pushScreenID", activity.getIntent().getStringExtra("pushScreenID"));
                            intentObj.putExtra("pushScreenType", activity.getIntent().getStringExtra("pushScreenType"));
                            intentObj.putExtra("pushMessage", activity.getIntent().getStringExtra("pushMessage"));
                            intentObj.putExtra("pushNotified", true);
                        }
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else {
                intentObj = new Intent(activity, aveStageView.class);
            }

            // startActivity and finish are called from this thread; only the expired case hops to
            // the UI thread, and the splash activity stays open until its dialog button is
            // pressed.
            if (!activity.trialExpired) {
                if (intentObj != null) {
                    activity.startActivity(intentObj);
                }
                activity.finish();
            } else {
                activity.runOnUiThread(new TrialExpiredDialogRunnable(this));
            }
        }
    }
}
