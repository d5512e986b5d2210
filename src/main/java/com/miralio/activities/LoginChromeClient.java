/*
 * Mirrors WebView load progress for the UserLogin screen in both a progress bar and login's
 * progress dialog, and copies usable page titles into the action bar. Each progress callback shows
 * the dialog again, so it stays up until the 100 percent callback dismisses it.
 */
package com.miralio.activities;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

final class LoginChromeClient extends WebChromeClient {
    final UserLogin login;
    final ProgressBar progressBar;

    LoginChromeClient(UserLogin login, ProgressBar progressBar) {
        this.login = login;
        this.progressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Show the progress dialog while the page loads and use the page
        // title as the action bar title.
        login.progressDialog.setCancelable(true);
        login.progressDialog.show();

        // The WebView cache, including disk files, is cleared on every progress callback, not once
        // per page.
        login.webView.clearCache(true);
        // Titles that are empty, start with & or contain .html leave the action bar title
        // unchanged.
        if (view.getTitle() != null && view.getTitle() != ""
                && !view.getTitle().isEmpty()
                && !view.getTitle().startsWith("&")
                && !view.getTitle().contains(".html")) {
            if (login.getActionBar() != null) {
                login.getActionBar().setDisplayShowHomeEnabled(false);
                login.getActionBar().setTitle(view.getTitle());
                login.getActionBar().setBackgroundDrawable(
                        new ColorDrawable(login.app.getActionBarColor()));
                login.centerActionBarTitle(login);

            }
        }
        super.onProgressChanged(view, progress);
        // Hide the progress bar once the page is fully loaded.
        progressBar.setProgress(progress);
        if (progress == 100) {
            login.progressDialog.dismiss();
            progressBar.setVisibility(View.INVISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
