package com.miralio.activities;

/**
 * UI-thread callback posted after the first player is prepared.
 */
final class PlayThreadNewRunnable implements Runnable {
    final MP3PlayThread2 owner;

    PlayThreadNewRunnable(MP3PlayThread2 thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
