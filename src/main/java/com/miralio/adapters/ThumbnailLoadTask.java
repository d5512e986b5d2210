/*
 * Loads one video thumbnail off the UI thread. The background step looks the URL up in the owning
 * adapter's memory cache and, on a miss, downloads a 75x75 bitmap and stores it back in the cache.
 * The UI step then hides the row's progress bar and shows the image.
 */
package com.miralio.adapters;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.net.MalformedURLException;

final class ThumbnailLoadTask extends
		AsyncTask<VideoViewHolder, Void, Bitmap> {
	final String url;
	private VideoViewHolder holder;
	final int position;
	final VideoListAdapter owner;

	ThumbnailLoadTask(VideoListAdapter adapter, String url, int position) {
		super();
		this.owner = adapter;
		this.url = url;
		this.position = position;
	}

	protected final Bitmap doInBackground(VideoViewHolder holders[]) {
		Bitmap thumbnail = null;
		// Only the first holder is used. It is kept so that onPostExecute, which runs on the UI
		// thread, can reach the row.
		this.holder = holders[0];
		try {
			String key = url;
			thumbnail = owner.getBitmapFromMemCache(key);

			if (thumbnail == null) {
				thumbnail = owner.downloader.getBitmapFromUrl(url, 75, 75);
				owner.addBitmapToMemoryCache(key,
						thumbnail);
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return thumbnail;
	}

	protected final void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		// Skip if the recycled row now shows another item.
		if (this.holder.position == position) {
			this.holder.progress.setVisibility(View.GONE);
			this.holder.thumbnail.setVisibility(View.VISIBLE);
			this.holder.thumbnail.setImageBitmap(result);
		}
	}
}
