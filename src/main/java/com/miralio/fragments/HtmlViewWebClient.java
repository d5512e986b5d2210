/*
 * Ties a WebView's page loads to the fragment's progress dialog and routes links by scheme. Each
 * page start shows the dialog as cancelable and each page finish dismisses it, so the fragment's
 * progressDialog must exist before the first load.
 */
package com.miralio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class HtmlViewWebClient extends WebViewClient {
    final aveHtmlViewFragment fragment;

    HtmlViewWebClient(aveHtmlViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        fragment.progressDialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        fragment.progressDialog.setCancelable(true);
        fragment.progressDialog.show();
    }

    // Hand non-HTTP links (tel:, mailto:) to another app; HTTP(S) links load in the WebView.
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix check is case sensitive. A link with no app to handle it is only logged, and
        // true is still returned, so the WebView never loads it.
        if (!url.startsWith("http:") && !url.startsWith("https:")) {
            try {
                fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }
}
