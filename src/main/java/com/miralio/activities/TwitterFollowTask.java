/*
 * Calls createFriendship for userName in the background; back on the UI thread it closes the
 * progress dialog and shows a long toast with the outcome.
 */
package com.miralio.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;

/** Follows the account off the UI thread, then tells how it went and closes the progress dialog. */
public final class TwitterFollowTask extends AsyncTask<Void, Void, Boolean> {

	private final Activity activity;
	private final Twitter twitter;
	private final String userName;
	private final ProgressDialog progressDialog;

	public TwitterFollowTask(Activity activity, Twitter twitter, String userName, ProgressDialog progressDialog) {
		this.activity = activity;
		this.twitter = twitter;
		this.userName = userName;
		this.progressDialog = progressDialog;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Only a TwitterException turns into false, after its trace is printed.
		try {
			twitter.createFriendship(userName);
			return true;
		} catch (TwitterException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean followed) {
		progressDialog.dismiss();
		// true shows follow_done and false shows common_error; the dialog is dismissed in both
		// cases.
		Toast.makeText(activity, followed ? R.string.follow_done : R.string.common_error, Toast.LENGTH_LONG).show();
	}
}
