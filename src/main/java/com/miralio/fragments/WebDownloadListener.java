/*
 * Adapts the activities package's download listener to the web fragment by passing it the
 * fragment's activity.
 */
package com.miralio.fragments;

/**
 * The web screen's downloads, as in the activity.
 */
final class WebDownloadListener extends com.miralio.activities.WebDownloadListener {

	WebDownloadListener(aveWebViewFragment fragment) {
		super(fragment.getActivity());
	}
}
