/*
 * On a press or release, gives the touched view focus if it does not have it. Returning false
 * leaves the touch to the view's own handling.
 */
package com.miralio.fragments;

import android.view.MotionEvent;
import android.view.View;

/** The login fragment's twin of LoginTouchListener: a touched page takes the focus. */
final class UserLoginTouchListener implements View.OnTouchListener {
    final UserLoginFragment loginFragment;

    UserLoginTouchListener(UserLoginFragment loginFragment) {
        this.loginFragment = loginFragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN || motionEvent.getAction() == MotionEvent.ACTION_UP) && !view.hasFocus()) {
            view.requestFocus();
        }
        return false;
    }
}
