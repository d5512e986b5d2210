/*
 * Reuses WebViewKeyListener unchanged, under its own name, for the fragment's root view.
 */
package com.miralio.fragments;

/**
 * Back while the fragment's root view has the focus: the same as on its web view.
 */
final class WebFragmentKeyListener extends WebViewKeyListener {

	WebFragmentKeyListener(aveWebViewFragment fragment) {
		super(fragment);
	}
}
