/*
 * Handles the back key for the login web view: it steps back through the page history while there
 * is any, then passes back to the activity.
 */
package com.miralio.fragments;

import android.view.KeyEvent;
import android.view.View;

/** Back goes back in the login pages, and from the first page back out of the login. */
final class UserLoginKeyListener implements View.OnKeyListener {
    final UserLoginFragment loginFragment;

    UserLoginKeyListener(UserLoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts on every action except down, so one press triggers it once. The down event is not
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
            loginFragment.webView.stopLoading();
            if (loginFragment.webView.canGoBack()) {
                loginFragment.webView.goBack();
            } else {
                loginFragment.getActivity().onBackPressed();
            }
            return true;
        }
        return false;
    }
}
