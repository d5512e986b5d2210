/*
 * Handles the back key on its up event: stops loading, then steps back in the web view's history.
 * When no history is left, it tears the web view down and lets the activity go back.
 */
package com.miralio.fragments;

import android.view.KeyEvent;
import android.view.View;

/**
 * Back on the web screen: the page's own history first, then the screen is left.
 */
class WebViewKeyListener implements View.OnKeyListener {
	final aveWebViewFragment fragment;

	WebViewKeyListener(aveWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Offline the fragment sets up no web view, but its root view still gets this listener.
		if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() == KeyEvent.ACTION_DOWN || fragment.webView == null) {
			return false;
		}
		fragment.webView.stopLoading();
		if (fragment.webView.canGoBack()) {
			fragment.webView.goBack();
		} else {
			// The view is destroyed before the activity goes back and cannot be used afterwards.
			fragment.webView.removeAllViews();
			fragment.webView.destroy();
			fragment.getActivity().onBackPressed();
		}
		return true;
	}
}
