package com.miralio.activities;

/**
 * UI-thread callback posted once the new player is prepared.
 */
final class PreviousStartedRunnable implements Runnable {
    final PreviousPlayThread owner;

    PreviousStartedRunnable(PreviousPlayThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
