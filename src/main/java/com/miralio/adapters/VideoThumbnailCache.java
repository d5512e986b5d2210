/*
 * Holds bitmaps by string key for VideoListAdapter, dropping least recently used entries past
 * cacheSize. Sizes round down, so a 100×100 ARGB_8888 bitmap (40000 bytes) counts as 39 KB.
 */
package com.miralio.adapters;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.util.LruCache;

/**
 * LruCache measured in kilobytes, matching the limit VideoListAdapter passes in.
 */
final class VideoThumbnailCache extends LruCache<String, Bitmap> {
	final VideoListAdapter owner;

	VideoThumbnailCache(VideoListAdapter adapter, int cacheSize) {
		super(cacheSize);
		this.owner = adapter;
	}

	// Entry size in kilobytes.
	protected final int sizeOf(String key, Bitmap value) {
		// getByteCount exists from API 12. Older versions compute row bytes times height, which
		// gives the same figure.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			return value.getByteCount() / 1024;
		else
			return value.getRowBytes() * value.getHeight() / 1024;
	}
}
