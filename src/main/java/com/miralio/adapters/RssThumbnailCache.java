/*
 * Keeps decoded bitmaps by string key for RssListAdapter, evicting the least recently used entries
 * once their summed sizes exceed the capacity.
 */
package com.miralio.adapters;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * LRU cache of bitmaps; capacity and entry sizes are both in kilobytes.
 */
final class RssThumbnailCache extends LruCache<String, Bitmap> {

	final RssListAdapter adapter;

	/**
	 * cacheSize must be in kilobytes to match sizeOf. A bitmap smaller than 1 KB counts as 0.
	 */
	RssThumbnailCache(final RssListAdapter rssListAdapter, final int cacheSize) {
		super(cacheSize);
		this.adapter = rssListAdapter;
	}

	// Size in kilobytes
	@Override
	protected final int sizeOf(String key, Bitmap value) {
		// getByteCount needs API 12; older releases use rowBytes times height. A 75×75 ARGB_8888
		// bitmap is 22500 bytes, or 21 KB.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1 ? value
				.getByteCount() / 1024 : value.getRowBytes() * value.getHeight()
				/ 1024;
	}
}
