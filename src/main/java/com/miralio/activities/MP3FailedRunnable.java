/*
 * MP3NextThread and MP3NextFirstThread post this through runOnUiThread when setDataSource or
 * prepare throws an IOException.
 */
package com.miralio.activities;

/**
 * Posted to the UI thread when a track fails to load: no track is chosen any more, so
 * aveMP3View.playOrPause shows the failure and the next play loads again.
 */
final class MP3FailedRunnable implements Runnable {
    final aveMP3View owner;

    MP3FailedRunnable(aveMP3View player) {
        owner = player;
    }

    @Override
    public final void run() {
        owner.playingIndex = -1;
        aveMP3View.playOrPause(owner);
    }
}
