/*
 * Returning true marks a move event as handled here, so the view it is attached to never sees it;
 * all other actions fall through unhandled.
 */
package com.miralio.activities;

import android.view.MotionEvent;
import android.view.View;

final class OnlineListTouchListener implements View.OnTouchListener {
    final aveMainListView owner;

    OnlineListTouchListener(aveMainListView listView) {
        owner = listView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        // Consumes move events so the view does not scroll; other actions pass through.
        return event.getAction() == MotionEvent.ACTION_MOVE;
    }
}
