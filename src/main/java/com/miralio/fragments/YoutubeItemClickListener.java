/*
 * Opens the tapped row's video address in any app that can view it. videoUrls must be indexed like
 * the list rows, or a tap opens the wrong video.
 */
package com.miralio.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/** A video row's tap opens the video's address. */
final class YoutubeItemClickListener implements AdapterView.OnItemClickListener {
	final aveYoutubeViewFragment fragment;

	YoutubeItemClickListener(aveYoutubeViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(fragment.videoUrls[position])));
	}
}
