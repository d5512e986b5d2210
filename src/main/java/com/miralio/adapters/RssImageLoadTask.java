/*
 * Loads one RSS row thumbnail off the UI thread. It checks the adapter's memory cache by URL and
 * otherwise downloads a 75x75 bitmap and caches it. On the UI thread it then shows the result, but
 * only if the holder still displays the same position.
 */
package com.miralio.adapters;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.net.MalformedURLException;

final class RssImageLoadTask extends AsyncTask<RssViewHolder, Void, Bitmap> {
	private RssViewHolder holder;
	final RssListAdapter adapter;
	final String url;
	final int position;

	RssImageLoadTask(final RssListAdapter rssListAdapter, final String url,
			final int position) {
		this.adapter = rssListAdapter;
		this.url = url;
		this.position = position;
	}

	@Override
	protected final Bitmap doInBackground(RssViewHolder... holders) {
		Bitmap bitmap = null;
		try {
			// The holder is kept for onPostExecute, which runs later on the UI thread.
			holder = holders[0];
			if (url != null && !url.equals("")) {
				String key = url;
				bitmap = adapter.getBitmapFromMemCache(key);
				if (bitmap == null) {
					// A download failure is only logged and leaves the bitmap null, which
					// addBitmapToMemoryCache ignores.
					bitmap = adapter.downloader.getBitmapFromUrl(url, 75, 75);
					adapter.addBitmapToMemoryCache(
							key, bitmap);
				}
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		super.onPostExecute(bitmap);
		// Skip rows that have been recycled for another item
		if (holder.position == position) {
			holder.progressBar.setVisibility(View.GONE);
			// The spinner is hidden either way; a null or empty URL hides the image slot.
			if (url != null && !url.equals("")) {
				holder.image.setVisibility(View.VISIBLE);
				holder.image.setImageBitmap(bitmap);
			} else {
				holder.image.setVisibility(View.GONE);
			}
		}
	}
}
