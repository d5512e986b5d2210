/*
 * Handles the back key for the catalog WebView using the fragment's page history. With two or more
 * pages it reloads the previous page and drops the current one. Otherwise it destroys the WebView
 * and passes back to the activity.
 */
package com.miralio.fragments;

import android.view.KeyEvent;
import android.view.View;

final class HtmlViewKeyListener implements View.OnKeyListener {
    final aveHtmlViewFragment fragment;

    HtmlViewKeyListener(aveHtmlViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on every action except ACTION_DOWN, so one press is handled once, not twice.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() != KeyEvent.ACTION_DOWN)) {
            fragment.webView.stopLoading();

            if (!fragment.history.isEmpty() && fragment.history.size() > 1) {
                // History [catalog, category, product] loads category, then becomes [catalog,
                // category].
                fragment.webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", fragment.history.get(fragment.history.size() - 2), "text/html", "utf-8", "");
                fragment.history.remove(fragment.history.size() - 1);
                if(fragment.history.size() <=1){
                    fragment.webView.clearHistory();
                }
            } else {
                fragment.webView.removeAllViews();
                fragment.webView.destroy();
                fragment.getActivity().onBackPressed();
            }

            return true;
        }
        return false;
    }
}
