/*
 * Posted by MP3SkipThread after it created the first player; calls aveMP3View.playOrPause on the
 * UI thread.
 */
package com.miralio.activities;

final class MP3SkipRunnable
implements Runnable {
    final MP3SkipThread skipThread;

    MP3SkipRunnable(MP3SkipThread skipThread) {
        this.skipThread = skipThread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(this.skipThread.skipListener.player);
    }
}
