/*
 * Opens the tapped tweet's page: the twitter_page string, then the fragment's userName, then
 * "/status/", then the tweet ID at the tapped position.
 */
package com.miralio.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.miralio.mobi72817677156.R;

/** A tapped tweet opens its own page. */
final class TwitterItemClickListener implements AdapterView.OnItemClickListener {

	final aveTweetViewFragment fragment;

	TwitterItemClickListener(aveTweetViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// tweetIds must be indexed like the list rows, or a tap picks the wrong tweet.
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.getString(R.string.twitter_page)
				+ fragment.userName + "/status/" + fragment.tweetIds[position])));
	}
}
