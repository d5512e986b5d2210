/*
 * Starts an app-code lookup when the connect button is clicked. It disables the button and, if the
 * device is online, shows progressDialog and sends an asynchronous GET to appCodeUrl followed by
 * the upper-cased code, handing the reply to StageConnectResponseHandler. Offline, it shows a
 * toast and re-enables the button.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.miralio.mobi72817677156.R;

import java.util.Locale;

final class StageConnectListener implements android.view.View.OnClickListener {

	final aveStageView stageView;

    StageConnectListener(aveStageView view) {
        stageView = view;
    }

    @Override
    public final void onClick(View view) {
        // The button stays disabled until the response handler or a failure path re-enables it,
        // which blocks a second request while one is running.
        stageView.loginButton.setEnabled(false);
        if (stageView.networkHelper.isConnected()) {
            // The trimmed code as typed is kept for saving, while the request uses an
            // English-locale upper-case copy, so "ab12 " is sent as "AB12" but stored as "ab12".
            String appCode = stageView.appCodeField.getText().toString().trim();
            stageView.progressDialog = ProgressDialog.show(stageView, stageView.context.getResources().getString(R.string.connecting), stageView.context.getResources().getString(R.string.please_wait), true);
            AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
            asyncHttpClient.get((new StringBuilder(String.valueOf(stageView.app.appCodeUrl))).append(stageView.appCodeField.getText().toString().toUpperCase(Locale.ENGLISH).trim()).toString(), new StageConnectResponseHandler(this, appCode));
        } else {
            Toast.makeText(stageView.context, stageView.context.getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
            stageView.loginButton.setEnabled(true);
        }
    }
}
