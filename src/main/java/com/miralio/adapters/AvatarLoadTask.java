/*
 * Fetches one bitmap in the background and, on the UI thread, sets the TwitterListAdapter's avatar
 * fields and refreshes its rows.
 */
package com.miralio.adapters;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.IOException;
import java.net.MalformedURLException;

/**
 * Loads the tweet avatar at 75x75 off the UI thread, then shows it on every row. After a failure
 * the next getView tries again.
 */
final class AvatarLoadTask extends AsyncTask<String, Void, Bitmap> {
	final TwitterListAdapter adapter;
	/**
	 * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
	 */
	private boolean failed;

	AvatarLoadTask(TwitterListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected final Bitmap doInBackground(String... urls) {
		try {
			return adapter.downloader.getBitmapFromUrl(urls[0], 75, 75);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after an exception was caught; a null bitmap returned without one still
		// counts as loaded.
		failed = true;
		return null;
	}

	@Override
	protected final void onPostExecute(Bitmap bitmap) {
		// On failure avatarLoaded becomes false and the previous bitmap stays.
		adapter.avatarLoaded = !failed;
		if (!failed) {
			adapter.avatarBitmap = bitmap;
			adapter.notifyDataSetChanged();
		}
	}
}
