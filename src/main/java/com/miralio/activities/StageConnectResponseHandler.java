/*
 * Handles the app-code lookup response. Any body other than "0" is used as the username: the
 * handler loads that account's JSON from baseUrl and collects the splash music, tab-bar image and
 * splash image URLs. It then starts StageSplashDownloadTask with them and an intent for
 * StageSplashActivity, or shows a warning when there is no splash image. onFinish closes
 * progressDialog, and each failure path re-enables loginButton.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.miralio.mobi72817677156.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

final class StageConnectResponseHandler extends AsyncHttpResponseHandler {

    StageConnectResponseHandler(StageConnectListener connectListener, String appCode) {
        listener = connectListener;
        this.appCode = appCode;
    }

    final StageConnectListener listener;
    /**
     * The code as typed; StageSplashDownloadTask saves it only after its downloads succeed.
     */
    final String appCode;

    @Override
    public final void onFailure(Throwable throwable) {
        super.onFailure(throwable);
        Toast.makeText(listener.stageView.context, listener.stageView.context.getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
        listener.stageView.loginButton.setEnabled(true);
    }

    @Override
    public final void onFinish() {
        // onFinish runs after success or failure, so progressDialog, set by StageConnectListener
        // just before the request, is closed in both cases.
        listener.stageView.progressDialog.dismiss();
        super.onFinish();
    }

    @Override
    public final void onStart() {}

    @Override
    public final void onSuccess(String response) {
        List list;
        // The list is filled in a fixed order that the download task relies on: index 0 splash
        // music, 1 the tab-bar image URL or "", 2 the splash image URL.
        list = new ArrayList();
        // A body of exactly "0" means the code was not recognized.
        if (!response.equals("0")) {
            try {
                // The activity class is looked up by name under activitiesPackage; a missing class
                // throws ClassNotFoundException, which the catch below turns into the error toast.
                Intent intent = new Intent(listener.stageView, Class.forName((new StringBuilder(String.valueOf(listener.stageView.app.activitiesPackage))).append(".StageSplashActivity").toString()));
                JSONObject jsonobject = listener.stageView.jsonHelper.getJSONFromUrl((new StringBuilder(String.valueOf(listener.stageView.app.baseUrl))).append(response).toString(), listener.stageView.context);
                list.add(jsonobject.getString("splashMusic"));
                // getString returns "null" for a JSON null, so this comparison detects a missing
                // tab-bar image; "" then holds its slot, and the download task skips it.
                if (!jsonobject.getString("tabBarBackgroundImageName").equals("null") && !jsonobject.getString("tabBarBackgroundImageName").equals(null)) {
                    list.add(jsonobject.getJSONObject("tabBarBackgroundImageName").getString("imageURL"));
                } else {
                    list.add("");
                }
                // Only when a splash image exists are the three URLs handed to the download task,
                // which skips entries that are empty or "null".
                if (!jsonobject.getString("splashImage").equals("null") && !jsonobject.getString("splashImage").equals(null)) {
                    list.add(jsonobject.getJSONObject("splashImage").getString("imageURL"));
                    StageSplashDownloadTask splashdownloadtask = new StageSplashDownloadTask(this, intent, jsonobject, response);
                    String urls[] = new String[3];
                    urls[0] = (String)list.get(0);
                    urls[1] = (String)list.get(1);
                    urls[2] = (String)list.get(2);
                    splashdownloadtask.execute(urls);
                } else {
                    // With no splash image nothing is downloaded; a non-cancelable alert explains
                    // why and the button is re-enabled for another try.
                    AlertDialog.Builder builder = new AlertDialog.Builder(listener.stageView);
                    builder.setTitle(R.string.app_name).setMessage(listener.stageView.getResources().getString(R.string.empty_splash_warning)).setCancelable(false).setNeutralButton(listener.stageView.getResources().getString(R.string.OK), new EmptySplashDismissListener(this)).setIcon(R.drawable.icon).show();
                    listener.stageView.loginButton.setEnabled(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(listener.stageView.context, listener.stageView.context.getResources().getString(R.string.common_error), Toast.LENGTH_LONG).show();
               listener.stageView.loginButton.setEnabled(true);
            }
        } else {
            listener.stageView.downloadDialog.dismiss();
            // An unknown code re-enables the button so the user can correct the code and retry.
            Toast.makeText(listener.stageView.context, listener.stageView.context.getResources().getString(R.string.please_check_your_app_code), Toast.LENGTH_LONG).show();
           listener.stageView.loginButton.setEnabled(true);
        }
    }
}
