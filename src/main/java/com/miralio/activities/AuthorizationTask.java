/*
 * Runs one of two token exchanges on a background thread, chosen by whether a verifier is passed.
 * It reports back on the UI thread through the activity it shares with the WebView client.
 */
package com.miralio.activities;

import android.os.AsyncTask;
import android.widget.Toast;

import com.miralio.helpers.TwitterSession;
import com.miralio.mobi72817677156.R;

import twitter4j.TwitterException;

/**
 * A token step of the sign-in, off the UI thread: with no verifier the request token, then its
 * authorization page; with the callback's verifier the access token, stored, then the screen closes.
 */
final class AuthorizationTask extends AsyncTask<String, Void, Boolean> {

	final AuthorizationActivity activity;
	/**
	 * Set only after the access token has been stored; onPostExecute uses it to tell the two runs
	 * apart.
	 */
	private boolean authorized = false;

	AuthorizationTask(AuthorizationActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Boolean doInBackground(String... verifier) {
		try {
			if (verifier.length == 0) {
				activity.requestToken = activity.twitter.getOAuthRequestToken(AuthorizationActivity.CALLBACK_URL);
			} else {
				new TwitterSession(activity).storeAccessToken(activity.twitter.getOAuthAccessToken(activity.requestToken, verifier[0]));
				authorized = true;
			}
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean done) {
		// There are three outcomes. A successful first run loads the page and keeps the screen
		// open. Any failure shows an error toast and closes. A successful second run closes
		// without a message.
		if (done && !authorized) {
			// RequestToken.getAuthorizationURL() takes twitter4j's default settings, not the app's.
			activity.webView.loadUrl(activity.twitter.getConfiguration().getOAuthAuthorizationURL() + "?oauth_token=" + activity.requestToken.getToken());
			return;
		}
		if (!done) {
			Toast.makeText(activity, R.string.common_error, Toast.LENGTH_LONG).show();
		}
		activity.finish();
	}
}
