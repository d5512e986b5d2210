/*
 * Handler that refreshes playback progress: every message, whatever its content, calls
 * aveMP3View.updateProgress for the held player.
 */
package com.miralio.activities;

import android.os.Handler;
import android.os.Message;

final class MP3PlaybackHandler
extends Handler {
    final aveMP3View player;

    MP3PlaybackHandler(aveMP3View player) {
        this.player = player;
    }

    @Override
    public final void handleMessage(Message message) {
        aveMP3View.updateProgress(this.player);
    }
}
