/*
 * Builds the tapped tweet's address from the twitter_page string, the view's userName and the
 * tweet id, and opens it with ACTION_VIEW.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.miralio.mobi72817677156.R;

/** A tapped tweet opens its own page. */
final class TweetItemClickListener implements AdapterView.OnItemClickListener {

	final aveTweetView tweetView;

	TweetItemClickListener(aveTweetView view) {
		tweetView = view;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes tweetIds directly, so the list rows must follow the order of tweetIds.
		tweetView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(tweetView.getString(R.string.twitter_page)
				+ tweetView.userName + "/status/" + tweetView.tweetIds[position])));
	}
}
