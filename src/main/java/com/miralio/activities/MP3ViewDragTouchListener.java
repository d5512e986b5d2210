/*
 * Returns true only for ACTION_MOVE, consuming move events so the view never handles them; every
 * other action is passed on.
 */
package com.miralio.activities;

import android.view.MotionEvent;
import android.view.View;

final class MP3ViewDragTouchListener implements View.OnTouchListener {
    final aveMP3View owner;

    MP3ViewDragTouchListener(aveMP3View player) {
        owner = player;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return event.getAction() == android.view.MotionEvent.ACTION_MOVE;
    }
}
