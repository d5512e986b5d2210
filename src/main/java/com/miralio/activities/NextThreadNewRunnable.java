/*
 * MP3NextThread posts this when no player existed; it passes the owning aveMP3View, three owner
 * links up, to playOrPause.
 */
package com.miralio.activities;

/**
 * UI-thread callback posted after the first player is prepared.
 */
final class NextThreadNewRunnable implements Runnable {
    final MP3NextThread owner;

    NextThreadNewRunnable(MP3NextThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
