/*
 * MP3NextFirstThread posts this after prepare() returns; it reaches the player through
 * owner.owner.owner and toggles playback with playOrPause.
 */
package com.miralio.activities;

/**
 * UI-thread callback posted once the new player is prepared.
 */
final class NextFirstStartedRunnable implements Runnable {
    final MP3NextFirstThread owner;

    NextFirstStartedRunnable(MP3NextFirstThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
