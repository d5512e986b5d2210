/*
 * Sends the tapped row's entry of the YouTube view's videoUrls to ACTION_VIEW.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

/** A video row's tap opens the video's address. */
final class VideoItemClickListener implements AdapterView.OnItemClickListener {
	final aveYoutubeView youtubeView;

	VideoItemClickListener(aveYoutubeView youtubeView) {
		this.youtubeView = youtubeView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes videoUrls directly, so the rows must follow that array's order.
		youtubeView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(youtubeView.videoUrls[position])));
	}
}
