/*
 * Posted by MP3PlayThread after the first player was created: sets playingIndex to the tapped
 * position, then calls aveMP3View.playOrPause.
 */
package com.miralio.activities;

final class MP3PlayStartedRunnable
implements Runnable {
    final MP3PlayThread playThread;

    MP3PlayStartedRunnable(MP3PlayThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public final void run() {
        this.playThread.itemListener.player.playingIndex = this.playThread.position;
        aveMP3View.playOrPause(this.playThread.itemListener.player);
    }
}
