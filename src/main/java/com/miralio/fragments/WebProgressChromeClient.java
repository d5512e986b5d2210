/*
 * Adapts the activities package's progress chrome client to the web fragment by passing on the
 * progress bar.
 */
package com.miralio.fragments;

import android.widget.ProgressBar;

/**
 * The web screen's progress bar, as in the activity.
 */
final class WebProgressChromeClient extends com.miralio.activities.WebProgressChromeClient {

	WebProgressChromeClient(aveWebViewFragment fragment, ProgressBar progressBar) {
		super(progressBar);
	}
}
