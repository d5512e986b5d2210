/*
 * Opens the screen that a push message named, reading its type and ID from the SlidingMenu's
 * launching intent. onPreExecute stores a spinner dialog on the menu that cannot be cancelled.
 * doInBackground resolves the activity class, attaches the screen ID and, when online, the
 * screen's JSON, then either opens the dialer or starts the screen. onPostExecute dismisses the
 * dialog on the UI thread. The flow mirrors IntroMessageTask, but its inputs are the
 * pushScreenType and pushScreenID extras instead of the main JSON.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.miralio.MiraLioApplication;
import com.miralio.app.R;

import org.json.JSONException;

final class PushScreenTask extends AsyncTask<Void, Void, Void> {

	final PushScreenClickListener owner;

    PushScreenTask(PushScreenClickListener listener) {
        owner = listener;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        
        // Replaces whatever dialog the menu held, so the dismiss in onPostExecute acts on this
        // instance.
        owner.menu.progressDialog = new ProgressDialog(owner.menu,
				ProgressDialog.THEME_HOLO_DARK);
        owner.menu.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.menu.progressDialog.setMessage(owner.menu.getResources().getString(R.string.please_wait));
        owner.menu.progressDialog.setIndeterminate(true);
        owner.menu.progressDialog.setCancelable(false);

    }

    @Override
    protected final Void doInBackground(Void... unused) {
        try {

            // The class name is the activities package plus the pushScreenType extra. An unknown
            // name is only logged, and nothing opens.
            Class<?> pushActivity = Class.forName(MiraLioApplication.activitiesPackage + "."
                    + owner.menu.getIntent().getStringExtra("pushScreenType"));

            Intent intent = new Intent(owner.menu.activity, pushActivity);
            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // pushScreenID arrives as text and is parsed to an int. A non-numeric value throws
            // NumberFormatException, which neither catch handles.
            intent.putExtra("screenId",
                    Integer.parseInt(owner.menu.getIntent().getStringExtra("pushScreenID")));

            // When offline, the target screen gets screenId but no jObj extra.
            if (owner.menu.networkHelper.isConnected()) {

                // Chooses the loader by type: aveYoutubeView uses getJSONFromLight, aveMP3View
                // uses getJSONFromLightForMp3, and anything else uses getJSONFromLocalByID. For
                // example, type aveMP3View with ID "7" stores getJSONFromLightForMp3's result for
                // "7", as text, in jObj.
                String jObjData = owner.menu.getIntent().getStringExtra("pushScreenType").equals("aveYoutubeView") ? owner.menu.jsonParser
                        .getJSONFromLight(owner.menu.activity,
                                owner.menu.getIntent().getStringExtra("pushScreenID"), true,
                                owner.menu.networkHelper.isConnected()).toString()
                        : owner.menu.getIntent().getStringExtra("pushScreenType").equals("aveMP3View") ? owner.menu.jsonParser
                                .getJSONFromLightForMp3(owner.menu.activity,
                                        owner.menu.getIntent().getStringExtra("pushScreenID"), true,
                                        owner.menu.networkHelper.isConnected()).toString()
                                : owner.menu.jsonParser.getJSONFromLocalByID(owner.menu.activity,
										owner.menu.getIntent().getStringExtra("pushScreenID"), true,
										owner.menu.networkHelper.isConnected()).toString();
                intent.putExtra("jObj", jObjData);
            }

            // For a call-now type, the intent built above is never started.
            if (owner.menu.getIntent().getStringExtra("pushScreenType").equals("aveCallNowView")) {
                try {
                    // The number is read from the static AveActivity.screenJson. A value stored as
                    // the text null opens no dialer, and JSON errors here are only logged.
                    if (AveActivity.screenJson.getString("phoneNumber") != null
                            && !AveActivity.screenJson.getString("phoneNumber").equals("null")) {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + AveActivity.screenJson.getString("phoneNumber")));
                        owner.menu.activity.startActivity(callIntent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                // Marks the tab inactive and adds one inner step before starting the screen. The
                // screen's back handling, as in aveWeatherView, subtracts it again.
                owner.menu.app.setTabActive(owner.menu.activity, false);
                owner.menu.app.addInnerStep(1);
                owner.menu.activity.startActivity(intent);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);

        // Runs after every outcome of doInBackground, including the logged ClassNotFoundException.
        owner.menu.progressDialog.dismiss();
    }
}
