/*
 * Drives the progress dialog of aveHtmlView from WebView page events and decides which links stay
 * in the WebView. Every page start shows the dialog and every page finish dismisses it, while the
 * intercept and resource hooks pass straight to the base class.
 */
package com.miralio.activities;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HtmlWebViewClient extends WebViewClient {
    final aveHtmlView htmlView;

    HtmlWebViewClient(aveHtmlView htmlView) {
        this.htmlView = htmlView;
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        htmlView.progressDialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Cancelable, so the user can dismiss the dialog with back during a slow load.
        htmlView.progressDialog.setCancelable(true);
        htmlView.progressDialog.show();
    }

    // Hand non-HTTP links to another app; HTTP(S) links load in the WebView.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning true tells the WebView the URL is handled; when no app accepts the scheme, the
        // error is only logged and the page stays where it is.
        if (!url.startsWith("http:")
                && !url.startsWith("https:")) {

            Intent browse = new Intent("android.intent.action.VIEW",
                    Uri.parse(url));
            try {
                htmlView.startActivity(browse);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            return true;
        } else {
            return false;
        }

    }
}
