/*
 * Turns every WebView download into an ACTION_VIEW intent for its URL; the user agent,
 * disposition, MIME type and length are not used.
 */
package com.miralio.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a file the web page links to over to the system, which downloads or opens it. The web
 * screen's drawer fragment uses it too.
 */
public class WebDownloadListener implements DownloadListener {
	final Activity activity;

	/**
	 * An aveWebView is passed on as an Activity; other hosts use the protected constructor.
	 */
	WebDownloadListener(aveWebView webView) {
		this((Activity) webView);
	}

	protected WebDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
