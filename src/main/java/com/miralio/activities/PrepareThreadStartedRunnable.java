/*
 * Posted to the UI thread by MP3PrepareThread after it prepares a new player; calls
 * aveMP3View.playOrPause for the listener's player.
 */
package com.miralio.activities;

final class PrepareThreadStartedRunnable implements Runnable {
    final MP3PrepareThread owner;

    PrepareThreadStartedRunnable(MP3PrepareThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.player);
    }
}
