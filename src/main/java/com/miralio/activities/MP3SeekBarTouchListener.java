/*
 * Seeks the shared player to the seek bar's position on every touch event, whether down, move or
 * up.
 */
package com.miralio.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

final class MP3SeekBarTouchListener implements View.OnTouchListener {
    final aveMP3View owner;

    MP3SeekBarTouchListener(aveMP3View player) {
        owner = player;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        SeekBar seekbar = (SeekBar) view;
        // Progress works as a millisecond position because MP3PrepareThread sets the bar's max to
        // the player's duration; returning false lets the SeekBar still track the finger.
        aveMP3View.mediaPlayer.seekTo(seekbar.getProgress());
        return false;
    }
}
