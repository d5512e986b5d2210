/*
 * Loads every link in the same web view. When a page finishes, it loads the fetched scriptContent,
 * if any, as a URL on that page and closes the progress dialog.
 */
package com.miralio.fragments;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps links inside the web view and, after each page, runs the screen's script (a
 * "javascript:" URL) on it.
 */
final class WebPageClient extends WebViewClient {
	final aveWebViewFragment fragment;

	WebPageClient(aveWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		// scriptContent is static, so it holds whatever ScriptLoadTask stored last.
		if (aveWebViewFragment.scriptContent != null && !aveWebViewFragment.scriptContent.isEmpty())
			view.loadUrl(aveWebViewFragment.scriptContent);
		fragment.progressDialog.dismiss();
	}
}
