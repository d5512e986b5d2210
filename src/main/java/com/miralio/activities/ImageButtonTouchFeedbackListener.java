/*
 * Gives an image button press feedback by tinting it while a finger is down and clearing the tint
 * on release, and returns false so the button's own click handling still runs.
 */
package com.miralio.activities;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

public final class ImageButtonTouchFeedbackListener implements View.OnTouchListener {
    final aveMP3View owner;
    final ImageButton button;

    public ImageButtonTouchFeedbackListener(aveMP3View player, ImageButton button) {
        owner = player;
        this.button = button;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Alpha 155 gives a translucent grey overlay and alpha 0 makes the same grey invisible;
        // ACTION_MOVE and ACTION_CANCEL leave the current filter as it is.
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            button.setColorFilter(Color.argb(155, 185, 185,
                    185));
        else if (event.getAction() == MotionEvent.ACTION_UP)
            button.setColorFilter(Color.argb(0, 185, 185,
                    185));
        return false;
    }
}
