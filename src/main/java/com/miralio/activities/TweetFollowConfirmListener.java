/*
 * When Yes is tapped, starts TwitterFollowTask for the tweet view's account, reaching the view
 * through its TweetMenuItemListener at click time.
 */
package com.miralio.activities;

import android.content.DialogInterface;

/** Yes in the follow prompt: the account is followed. */
final class TweetFollowConfirmListener implements android.content.DialogInterface.OnClickListener {

	final TweetMenuItemListener menuListener;

	TweetFollowConfirmListener(TweetMenuItemListener listener) {
		menuListener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		aveTweetView tweetView = menuListener.tweetView;
		// The view serves as the task's Activity, and the task dismisses this progress dialog when
		// it finishes.
		new TwitterFollowTask(tweetView, tweetView.twitter, tweetView.userName, tweetView.progressDialog).execute();
	}
}
