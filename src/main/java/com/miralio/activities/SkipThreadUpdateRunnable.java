package com.miralio.activities;

/**
 * Posted to the UI thread; passes the skip listener's player to aveMP3View.playOrPause.
 */
final class SkipThreadUpdateRunnable implements Runnable {
    final MP3SkipThread owner;

    SkipThreadUpdateRunnable(MP3SkipThread skipThread) {
        owner = skipThread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.skipListener.player);
    }
}
