/*
 * Holds the views of one rss_list_item row, found once at inflation. It also stores the position
 * the row shows now, which RssImageLoadTask compares to drop stale thumbnails.
 */
package com.miralio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralio.mobi72817677156.R;

final class RssViewHolder {
	ImageView arrowImage;
	ImageView image;
	int position;
	ProgressBar progressBar;
	TextView title;
	final RssListAdapter adapter;

	public RssViewHolder(RssListAdapter rssListAdapter, View view) {
		this.adapter = rssListAdapter;
		title = (TextView) view.findViewById(R.id.rss_list_title);
		image = (ImageView) view.findViewById(R.id.rss_list_image);
		arrowImage = (ImageView) view.findViewById(R.id.rss_arrow_image);
		progressBar = (ProgressBar) view.findViewById(R.id.list_progress);
	}
}
