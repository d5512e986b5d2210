/*
 * Holds the shared parts for loading images into ImageViews: a cache built from the context, a
 * pool of five worker threads, a queue, and a transparent placeholder drawable.
 */
package com.miralio.util;

import android.content.Context;
import android.widget.ImageView;

import com.miralio.mobi72817677156.R;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader{
	ImageCache cache;
	/**
	 * Weak keys let discarded ImageViews drop out of the map. The synchronized wrapper guards
	 * access from several threads.
	 */
	private Map<ImageView, String> imageViews
	= Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executor;
	final int placeholderId = R.drawable.transparent;
	ImageQueue imageQueue = new ImageQueue();

	public ImageLoader(Context context) {
		cache = new ImageCache(context);
		executor = Executors.newFixedThreadPool(5);
	}
}
