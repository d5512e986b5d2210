/*
 * Handles the follow menu item. It shows progressDialog, which an outside touch can cancel, and
 * then either asks the user to confirm a follow or starts authorization.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.view.MenuItem;

import com.miralio.mobi72817677156.R;

final class TweetMenuItemListener implements android.view.MenuItem.OnMenuItemClickListener {

	final aveTweetView tweetView;

    TweetMenuItemListener(aveTweetView view) {
        tweetView = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuitem) {
        tweetView.progressDialog.show();
        tweetView.progressDialog.setCanceledOnTouchOutside(true);
        // A new cancel listener replaces the earlier one on each click.
        tweetView.progressDialog.setOnCancelListener(new TweetMenuCancelListener(this));
        // With a stored user token the follow prompt appears at once; otherwise the authorization opens.
        if(tweetView.twitterSession.getUserToken() != null) {
            // tweetView.twitter is set from the session each time, before the confirmation prompt
            // is shown.
            tweetView.twitter = tweetView.twitterSession.getTwitter();
            AlertDialog.Builder builder = new android.app.AlertDialog.Builder(tweetView);
            android.content.DialogInterface.OnClickListener onclicklistener = new TweetFollowConfirmListener(this);
            builder.setTitle(R.string.follow).setMessage(R.string.follow_content).setPositiveButton(android.R.string.yes, onclicklistener).setNegativeButton(android.R.string.no, new TweetFollowDeclineListener(this)).setIcon(R.drawable.twitter).show();
            // Both branches return true, which consumes the click so no other menu handling runs.
            return true;
        } else {
            tweetView.startAuthorizationActivity();
            return true;
        }
    }
}
