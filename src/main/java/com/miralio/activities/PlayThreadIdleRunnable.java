package com.miralio.activities;

/**
 * UI-thread callback posted after replacing a player that was idle.
 */
final class PlayThreadIdleRunnable implements Runnable {
    final MP3PlayThread2 owner;

    PlayThreadIdleRunnable(MP3PlayThread2 thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
