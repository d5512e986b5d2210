/*
 * When No is tapped, reaches the tweet view through its TweetMenuItemListener and closes both
 * dialogs.
 */
package com.miralio.activities;

import android.content.DialogInterface;

/** No in the follow prompt: the prompt and the progress dialog close. */
final class TweetFollowDeclineListener implements android.content.DialogInterface.OnClickListener {

	final TweetMenuItemListener menuListener;

	TweetFollowDeclineListener(TweetMenuItemListener listener) {
		menuListener = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// No follow task runs on this path, so nothing else would close the progress dialog.
		menuListener.tweetView.progressDialog.dismiss();
	}
}
