package com.miralio.activities;

/**
 * UI-thread callback posted when a track was already playing.
 */
final class PreviousPlayingRunnable implements Runnable {
    final PreviousPlayThread owner;

    PreviousPlayingRunnable(PreviousPlayThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
