/*
 * When run, it passes the fragment reached through Mp3PlayThread's clickListener to
 * togglePlayback.
 */
package com.miralio.fragments;

final class Mp3PlayPlayingRunnable implements Runnable {
    final Mp3PlayThread playThread;

    Mp3PlayPlayingRunnable(Mp3PlayThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public void run() {
        aveMP3ViewFragment.togglePlayback(playThread.clickListener.fragment);
    }
}
