/*
 * Mirrors a WebView's load progress, from 0 to 100, onto a ProgressBar and switches the bar's
 * visibility.
 */
package com.miralio.activities;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Shows the page's loading progress in the bar above it; the bar hides once the page is loaded.
 * The web screen's drawer fragment uses it too.
 */
public class WebProgressChromeClient extends WebChromeClient {
	final ProgressBar progressBar;

	/**
	 * The web view argument is not kept; only the bar is.
	 */
	WebProgressChromeClient(aveWebView webView, ProgressBar progressBar) {
		this(progressBar);
	}

	protected WebProgressChromeClient(ProgressBar progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public void onProgressChanged(WebView view, int progress) {
		super.onProgressChanged(view, progress);
		progressBar.setProgress(progress);
		// Only exactly 100 hides the bar; any lower value, such as the first report of a new load,
		// shows it again.
		if (progress == 100) {
			progressBar.setVisibility(View.INVISIBLE);
		} else {
			progressBar.setVisibility(View.VISIBLE);
		}
	}
}
