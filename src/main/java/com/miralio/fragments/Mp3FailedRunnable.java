/*
 * Mp3NextThread, Mp3NextFirstTrackThread and Mp3PreviousFirstTrackThread post this with
 * runOnUiThread only when preparing a track throws IOException.
 */
package com.miralio.fragments;

/**
 * Posted to the UI thread when a track fails to load: no track is chosen any more, so
 * aveMP3ViewFragment.togglePlayback shows the failure and the next play loads again.
 */
final class Mp3FailedRunnable implements Runnable {
    final aveMP3ViewFragment fragment;

    Mp3FailedRunnable(aveMP3ViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.currentIndex = -1;
        aveMP3ViewFragment.togglePlayback(fragment);
    }
}
