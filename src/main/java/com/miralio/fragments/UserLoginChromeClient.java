/*
 * On each progress update of the login web view, shows the fragment's progress dialog, copies a
 * usable page title into the action bar and updates the given progress bar. At 100 the dialog is
 * dismissed and the bar hidden, so both are visible only while a page loads.
 */
package com.miralio.fragments;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;

/**
 * The login fragment's twin of LoginChromeClient: the page's progress, and its title in the
 * action bar.
 */
final class UserLoginChromeClient extends WebChromeClient {
    final UserLoginFragment loginFragment;
    final ProgressBar progressBar;

    UserLoginChromeClient(UserLoginFragment loginFragment, ProgressBar progressBar) {
        this.loginFragment = loginFragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Set on every update, so back can dismiss the dialog during a slow load.
        loginFragment.progressDialog.setCancelable(true);
        loginFragment.progressDialog.show();
        String title = view.getTitle();
        ActionBar actionBar = loginFragment.getActivity().getActionBar();
        // Empty titles, titles starting with "&" and titles containing ".html" are skipped.
        // Nothing is set when the activity has no action bar.
        if (title != null && !title.isEmpty() && !title.startsWith("&") && !title.contains(".html") && actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setBackgroundDrawable(new ColorDrawable(MiraLioApplication.getActionBarColor()));
            ((AveActivity) loginFragment.getActivity()).centerActionBarTitle(loginFragment.getActivity());
        }
        super.onProgressChanged(view, progress);
        progressBar.setProgress(progress);
        // Any value below 100, including 0, keeps the bar visible.
        if (progress == 100) {
            loginFragment.progressDialog.dismiss();
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
