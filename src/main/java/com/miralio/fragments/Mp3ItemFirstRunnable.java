/*
 * UI-thread step after the first player ever was prepared. It sets currentIndex to the tapped
 * position before calling togglePlayback.
 */
package com.miralio.fragments;

final class Mp3ItemFirstRunnable implements Runnable {
    final Mp3ItemPlayThread playThread;

    Mp3ItemFirstRunnable(Mp3ItemPlayThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public void run() {
        playThread.clickListener.fragment.currentIndex = playThread.position;
        aveMP3ViewFragment.togglePlayback(playThread.clickListener.fragment);
    }
}
