/*
 * Acts as both the follow menu item's listener and the Yes/No listener of the dialog it opens.
 * With a stored token, a menu click shows the progress dialog, puts a session Twitter on the
 * fragment and asks for confirmation. Without a token it opens authorization. Yes runs
 * TwitterFollowTask with that Twitter and the fragment's userName; No dismisses both dialogs.
 */
package com.miralio.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MenuItem;

import com.miralio.activities.TwitterFollowTask;
import com.miralio.helpers.TwitterSession;
import com.miralio.mobi72817677156.R;

/**
 * The follow menu of the tweet fragment: with a stored user token it asks, and Yes follows the
 * account; without one the authorization opens.
 */
final class TwitterFollowMenuListener implements MenuItem.OnMenuItemClickListener, DialogInterface.OnClickListener {

	final aveTweetViewFragment fragment;

	TwitterFollowMenuListener(aveTweetViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onMenuItemClick(MenuItem menuitem) {
		fragment.progressDialog.show();
		TwitterSession session = new TwitterSession(fragment.getActivity());
		if (session.getUserToken() != null) {
			// Stored on the fragment so that onClick, which runs later from the dialog, uses this
			// same instance.
			fragment.twitter = session.getTwitter();
			new AlertDialog.Builder(fragment.getActivity()).setTitle(R.string.follow).setMessage(R.string.follow_content)
					.setPositiveButton(android.R.string.yes, this).setNegativeButton(android.R.string.no, this)
					.setIcon(R.drawable.twitter).show();
		} else {
			fragment.openAuthorization();
		}
		return true;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			new TwitterFollowTask(fragment.getActivity(), fragment.twitter, fragment.userName, fragment.progressDialog).execute();
		} else {
			dialog.dismiss();
			fragment.progressDialog.dismiss();
		}
	}
}
