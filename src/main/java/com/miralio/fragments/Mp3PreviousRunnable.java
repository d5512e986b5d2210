package com.miralio.fragments;

final class Mp3PreviousRunnable implements Runnable {
    final Mp3PreviousThread playThread;

    Mp3PreviousRunnable(Mp3PreviousThread playThread) {
        this.playThread = playThread;
    }

    @Override
    public void run() {
        aveMP3ViewFragment.togglePlayback(playThread.clickListener.fragment);
    }
}
