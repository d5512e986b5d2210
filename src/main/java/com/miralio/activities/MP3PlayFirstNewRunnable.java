/*
 * Posted to the UI thread after MP3PlayFirstThread rebuilt the shared player; toggles playback
 * with aveMP3View.playOrPause.
 */
package com.miralio.activities;

final class MP3PlayFirstNewRunnable
implements Runnable {
    final MP3PlayFirstThread playThread;

    MP3PlayFirstNewRunnable(MP3PlayFirstThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(this.playThread.clickListener.player);
    }
}
