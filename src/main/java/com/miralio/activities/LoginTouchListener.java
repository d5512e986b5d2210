/*
 * Gives the touched view focus on press or release when it lacks it, and returns false so the view
 * still receives and handles the event normally.
 */
package com.miralio.activities;

import android.view.MotionEvent;
import android.view.View;

final class LoginTouchListener implements View.OnTouchListener {
    final UserLogin login;

    LoginTouchListener(UserLogin login) {
        this.login = login;
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                if (!view.hasFocus()) {
                    view.requestFocus();
                }
                break;
        }
        return false;
    }
}
