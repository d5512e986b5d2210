/*
 * MP3NextThread posts this on the UI thread; it calls playOrPause on the player reached through
 * the thread and then the click listener.
 */
package com.miralio.activities;

/**
 * UI-thread callback posted after replacing a player that was idle.
 */
final class NextThreadIdleRunnable implements Runnable {
    final MP3NextThread owner;

    NextThreadIdleRunnable(MP3NextThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
