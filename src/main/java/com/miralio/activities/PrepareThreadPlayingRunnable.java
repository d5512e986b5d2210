/*
 * Posted to the UI thread by MP3PrepareThread when the shared player is already playing; calls
 * aveMP3View.playOrPause there.
 */
package com.miralio.activities;

final class PrepareThreadPlayingRunnable implements Runnable {
    final MP3PrepareThread owner;

    PrepareThreadPlayingRunnable(MP3PrepareThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.player);
    }
}
