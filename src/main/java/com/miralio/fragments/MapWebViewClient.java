/*
 * Ties the map fragment's progress dialog to page loads in its web view. The dialog is shown,
 * cancelable, when a page starts and dismissed when it finishes, and a load error stops further
 * loading.
 */
package com.miralio.fragments;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 
 * Custom {@link android.webkit.WebViewClient} implementation that is used for
 * webView in the mapFragment.
 * 
 */
final class MapWebViewClient extends WebViewClient {
	final private aveMapViewFragment mapFragment;

	MapWebViewClient(aveMapViewFragment mapFragment) {
		super();

		this.mapFragment = mapFragment;
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		mapFragment.progressDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Cancelable so the user can close the dialog with Back if a page keeps loading.
		mapFragment.progressDialog.setCancelable(true);
		mapFragment.progressDialog.show();
	}

	@Override
	public final void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {

		// Loading is halted first, and only then does the default error handling run.
		mapFragment.mapWebView.stopLoading();
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

}
