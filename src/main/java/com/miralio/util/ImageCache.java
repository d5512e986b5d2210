/*
 * Holds no state; the constructor ignores its context.
 */
package com.miralio.util;

import android.content.Context;

/** The cache ImageLoader is built with; nothing is cached through it. */
final class ImageCache {

	ImageCache(Context context) {
	}
}
