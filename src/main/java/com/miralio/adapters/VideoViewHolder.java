/*
 * Holds a video row's child views, looked up once from the inflated row, along with the adapter
 * position the row currently shows.
 */
package com.miralio.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miralio.mobi72817677156.R;

final class VideoViewHolder {
	
	TextView title;
	TextView subtitle;
	TextView duration;
	ImageView thumbnail;
	ProgressBar progress;
	/**
	 * getView writes this on each bind, and ThumbnailLoadTask compares it before drawing a
	 * finished thumbnail.
	 */
	int position;
	final VideoListAdapter owner;
	
	public VideoViewHolder(VideoListAdapter adapter,
			View rowView) {
		this.owner = adapter;
		this.title = (TextView) rowView.findViewById(R.id.title);
		this.subtitle = (TextView) rowView.findViewById(R.id.artist);
		this.duration = (TextView) rowView.findViewById(R.id.duration);
		this.thumbnail = (ImageView) rowView.findViewById(R.id.list_image);
		this.progress = (ProgressBar) rowView.findViewById(R.id.list_progress);
	}
}
