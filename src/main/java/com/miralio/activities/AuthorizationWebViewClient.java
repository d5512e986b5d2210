/*
 * Watches each URL the sign-in WebView navigates to and intercepts only the callback address.
 */
package com.miralio.activities;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Catches the authorization page's callback: with the verifier the access token is fetched; with
 * none (the user declined) the sign-in closes.
 */
final class AuthorizationWebViewClient extends WebViewClient {

	final AuthorizationActivity activity;

	AuthorizationWebViewClient(AuthorizationActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith(AuthorizationActivity.CALLBACK_URL)) {
			// Returning false lets the WebView load every other page itself, such as the
			// authorization pages.
			return false;
		}
		String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
		if (verifier == null) {
			activity.finish();
		} else {
			new AuthorizationTask(activity).execute(verifier);
		}
		// Returning true stops the WebView from trying to load the custom-scheme callback address.
		return true;
	}
}
