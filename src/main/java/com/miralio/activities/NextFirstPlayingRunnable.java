/*
 * MP3NextFirstThread posts this through runOnUiThread; it follows thread, click listener and
 * player via owner.owner.owner to call playOrPause.
 */
package com.miralio.activities;

/**
 * UI-thread callback posted when a track was already playing.
 */
final class NextFirstPlayingRunnable implements Runnable {
    final MP3NextFirstThread owner;

    NextFirstPlayingRunnable(MP3NextFirstThread thread) {
        owner = thread;
    }

    @Override
    public final void run() {
        aveMP3View.playOrPause(owner.owner.owner);
    }
}
