/*
 * Running it calls togglePlayback with the fragment reached through Mp3PreviousThread's
 * clickListener.
 */
package com.miralio.fragments;

final class Mp3PreviousFirstRunnable implements Runnable {
    final Mp3PreviousThread playThread;

    Mp3PreviousFirstRunnable(Mp3PreviousThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public void run() {
        aveMP3ViewFragment.togglePlayback(playThread.clickListener.fragment);
    }
}
