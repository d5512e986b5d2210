/*
 * Ties a spinner dialog to page loads in the map web view: it is shown as cancelable when a page
 * starts and dismissed when the page finishes.
 */
package com.miralio.activities;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class MapWebViewClient extends WebViewClient {
    final aveMapView owner;

    MapWebViewClient(aveMapView mapView) {
        owner = mapView;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        owner.progressDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        owner.progressDialog.setCancelable(true);
        owner.progressDialog.show();
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // On a load error the web view stops loading before the default error handling runs.
        owner.webView.stopLoading();
        super.onReceivedError(view, errorCode, description, failingUrl);
    }
}
