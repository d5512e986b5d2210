/*
 * Sends a new-account registration as an HTTP POST off the UI thread and routes the server's reply
 * to the create-account screen. onPreExecute shows a blocking spinner, doInBackground builds and
 * sends the request and posts exactly one result runnable to the UI thread, and onPostExecute
 * dismisses the spinner. A reply body of "1" means success, "2" a duplicate and any other body a
 * failure; a missing entity or any exception shows the common error.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.miralio.MiraLioApplication;
import com.miralio.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

final class RegisterTask extends AsyncTask<Void, Void, Void> {

    final String nameSurname;
    final String username;
    final String password;
    Boolean registered = false;
    final RegisterClickListener listener;

    RegisterTask(RegisterClickListener listener, String nameSurname, String username, String password) {
        this.listener = listener;
        this.nameSurname = nameSurname;
        this.username = username;
        this.password = password;
    }

    // Encodes a user-entered value for use as a query parameter, spaces as %20
    private static String encodeParam(String value) throws UnsupportedEncodingException {
        // For example "Ann Lee" becomes "Ann+Lee" from URLEncoder and then "Ann%20Lee"; a literal
        // plus in the input is already "%2B", so the replace leaves it intact.
        return URLEncoder.encode(value, "UTF-8").replace("+", "%20");
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            // Name and username are encoded; the account email and registration key are appended
            // as they are, so the space replacement below is what handles spaces in those two
            // values.
            String jsonUrl = MiraLioApplication.registerURL + "?nameSurname=" + encodeParam(nameSurname) + "&username=" + encodeParam(username)
                    + "&accountEmail=" + listener.activity.app.getUsername() + "&key="
                    + listener.activity.getResources().getString(R.string.reg_key);

            jsonUrl = jsonUrl.replaceAll(" ", "%20");
            HttpPost request = new HttpPost(jsonUrl);
            // The password goes in the form-encoded body, not in the logged query string
            request.setEntity(new UrlEncodedFormEntity(Arrays.asList(new BasicNameValuePair("password", password)), "UTF-8"));
            // Runs synchronously on the background thread; network and protocol errors land in the
            // catch below and show the common error.
            HttpResponse response = httpClient.execute(request);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                String responseString = EntityUtils.toString(entity);
                if (responseString.equals("1")) {
                    listener.activity.runOnUiThread(new RegisterSuccessRunnable(this));
                    registered = true;

                } else if (responseString.equals("2")) {
                    listener.activity.runOnUiThread(new DuplicateRegistrationRunnable(this));
                } else {
                    listener.activity.runOnUiThread(new RegisterFailedRunnable(this));
                }
            } else {
                listener.activity.runOnUiThread(new RegisterNoResponseRunnable(this));
            }
        } catch (Exception e) {
            listener.activity.runOnUiThread(new RegisterErrorRunnable(this));
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the UI thread after doInBackground whatever its outcome, since every path there
        // returns null normally.
        listener.activity.progressDialog.dismiss();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A new non-cancelable dialog is stored on the activity so onPostExecute dismisses this
        // same instance.
        listener.activity.progressDialog = new ProgressDialog(listener.activity, ProgressDialog.THEME_HOLO_DARK);
        listener.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        listener.activity.progressDialog.setMessage(listener.activity.getResources().getString(R.string.please_wait));
        listener.activity.progressDialog.setIndeterminate(true);
        listener.activity.progressDialog.setCancelable(false);
        listener.activity.progressDialog.show();
    }
}
