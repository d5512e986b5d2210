/*
 * Runs off the UI thread. It checks the required entries and the connection, posts if both pass,
 * and picks one Runnable for the outcome. It closes the progress dialog and then runs that
 * Runnable on the UI thread, which needs the listener's context to be an Activity.
 */
package com.miralio.views;

import android.app.Activity;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.NetworkHelper;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Sends a form. Offline it shows the internet message, and with a required field empty the
 * fill-the-fields message; else it posts the id_N=value entries to the server's form address,
 * whose answer "1" means they are kept. The answer shows in the form's dialog.
 */
final class SendFormThread extends Thread {
	final SendClickListener clickListener;

	SendFormThread(SendClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public void run() {
		SendFormItem formItem = clickListener.formItem;
		Runnable result;
		try {
			boolean filled = true;
			for (NameValuePair pair : formItem.requiredValues) {
				// A single empty value among the required entries makes the form unfilled.
				filled &= pair.getValue().length() > 0;
			}
			// The connection is checked before the fields, so when offline the internet message
			// shows even if fields are empty.
			if (!new NetworkHelper(clickListener.context).isConnected()) {
				result = new NoInternetRunnable(this);
			} else if (!filled) {
				result = new FillFieldsRunnable(this);
			} else {
				HttpPost request = new HttpPost(MiraLioApplication.formUrl);
				// values are sent as a UTF-8 url-encoded form body.
				request.setEntity(new UrlEncodedFormEntity(formItem.values, "UTF-8"));
				HttpEntity entity = new DefaultHttpClient().execute(request).getEntity();
				// The body must be exactly "1"; any other body, or none at all, counts as an
				// error.
				if (entity != null && EntityUtils.toString(entity).equals("1")) {
					result = new SendSuccessRunnable(this);
				} else {
					result = new ErrorMessageRunnable(this);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception, from the request, the response or the checks, produces the common
			// error message.
			result = new CommonErrorRunnable(this);
		}
		// Reached on every path, so the dialog always closes before a message shows.
		formItem.progressDialog.dismiss();
		((Activity) clickListener.context).runOnUiThread(result);
	}
}
