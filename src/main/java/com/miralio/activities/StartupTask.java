/*
 * Runs startup loading behind a blocking spinner: onPreExecute builds and shows a non-cancelable
 * dialog on the UI thread, and doInBackground fetches JSON with jsonHelper and launches the next
 * activity. onPostExecute then dismisses the dialog. If the launching intent already carries a
 * screen's JSON outside tab menu mode, the same activity class is reopened with fresh data.
 * Otherwise the stage splash screen starts with the account's live, intro and navigation data.
 * Either way the current activity is finished.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.JsonHelper;
import com.miralio.mobi72817677156.R;

final class StartupTask extends AsyncTask<Void, Void, Void> {
    final StartTaskClickListener owner;

    StartupTask(StartTaskClickListener listener) {
        owner = listener;
    }

    @Override
    protected final Void doInBackground(Void... arg) {
        if (owner.intent.hasExtra("jObj")
                && !MiraLioApplication.getIsTabMenu()) {

            // On the reopen path it fetches baseUrl plus the screen id, e.g. screenId 42 reads
            // baseUrl + "42"; a missing screenId extra becomes 0.
            int screenId = owner.intent.getIntExtra("screenId", 0);


            Intent intent = new Intent(owner.context,
                    owner.activity.getClass());
            intent.putExtra("jObj", owner.mainActivity.jsonHelper
                    .getJSONFromUrl(MiraLioApplication.baseUrl + screenId, owner.context)
                    .toString());
            intent.putExtra("screenId", screenId);
            owner.activity.startActivity(intent);

            // startActivity comes before finish, so the new copy is launched before the current
            // one closes.
            owner.activity.finish();

        } else {
            Intent intent = null;
            try {
                // The splash class is resolved by name in activitiesPackage; a failure only logs
                // the trace.
                intent = new Intent(owner.activity, Class
                        .forName(MiraLioApplication.activitiesPackage
                                + ".StageSplashActivity"));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            // Three blocking fetches run in turn, all keyed by username: liveObj from baseUrl +
            // username, introObj from baseUrl + "aveIntroMessage_" + username, navObj from baseUrl
            // + navPath + username.
            intent.putExtra("liveObj", owner.mainActivity.jsonHelper
                    .getJSONFromUrl(
                            MiraLioApplication.baseUrl
                                    + MiraLioApplication.getUsername(),
                            owner.context)
                    .toString());
            intent.putExtra(
                    "introObj",
                    owner.mainActivity.jsonHelper
                            .getJSONFromUrl(
                                    MiraLioApplication.baseUrl
                                            + "aveIntroMessage_"
                                            + MiraLioApplication.getUsername(),
                                    owner.context)
                            .toString());

            intent.putExtra(
                    "navObj",
                    owner.mainActivity.jsonHelper
                            .getJSONFromUrl(
                                    MiraLioApplication.baseUrl
                                            + MiraLioApplication.navPath
                                            + MiraLioApplication.getUsername(),
                                    owner.context)
                            .toString());

            owner.activity.startActivity(intent);
            owner.activity.finish();
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground returns, although the activity was already
        // finished there.
        owner.mainActivity.progressDialog.dismiss();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        owner.mainActivity.progressDialog = new ProgressDialog(
                owner.activity, ProgressDialog.THEME_HOLO_DARK);
        owner.mainActivity.progressDialog
                .setProgressStyle(ProgressDialog.STYLE_SPINNER);
        owner.mainActivity.progressDialog.setMessage(owner.context
                .getResources().getString(R.string.please_wait));
        owner.mainActivity.progressDialog.setIndeterminate(true);
        // Not cancelable, so the user cannot close it before the fetches end.
        owner.mainActivity.progressDialog.setCancelable(false);
        owner.mainActivity.progressDialog.show();
    }
}
