/*
 * UI-thread step after an idle player was replaced. It sets currentIndex to the tapped position,
 * then calls togglePlayback.
 */
package com.miralio.fragments;

final class Mp3ItemNewRunnable implements Runnable {
    final Mp3ItemPlayThread playThread;

    Mp3ItemNewRunnable(Mp3ItemPlayThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public void run() {
        playThread.clickListener.fragment.currentIndex = playThread.position;
        aveMP3ViewFragment.togglePlayback(playThread.clickListener.fragment);
    }
}
