/*
 * UI-thread step after Mp3PlayThread replaced an idle player; it only calls togglePlayback.
 */
package com.miralio.fragments;

final class Mp3PlayNewRunnable implements Runnable {
    final Mp3PlayThread playThread;

    Mp3PlayNewRunnable(Mp3PlayThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public void run() {
        aveMP3ViewFragment.togglePlayback(playThread.clickListener.fragment);
    }
}
