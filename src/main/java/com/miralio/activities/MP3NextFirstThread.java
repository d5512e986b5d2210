/*
 * Loads the first track chosen by MP3NextClickListener, reaching the player through owner.owner.
 * It reads the URL at playingIndex, then either keeps a player that is already playing or releases
 * the shared static mediaPlayer and prepares a replacement. In both cases it posts a runnable that
 * calls playOrPause and sets the seek bar maximum to the track duration.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Starts the track at playingIndex, which the caller has set to 0, off the UI thread.
 */
final class MP3NextFirstThread extends Thread {
    final MP3NextClickListener owner;

    MP3NextFirstThread(MP3NextClickListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        try {
            // The click listener checked that mediaPlayer is not null before starting this thread,
            // and the isPlaying call below depends on that check.
            String fileUrlT = owner.owner.fileUrls[owner.owner.playingIndex];

            // If a track is still playing, it keeps running, and only the UI and the seek bar
            // range are refreshed.
            if (aveMP3View.mediaPlayer.isPlaying()) {
                owner.owner.runOnUiThread(new NextFirstPlayingRunnable(this));

                owner.owner.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());


            } else {
                aveMP3View.mediaPlayer.release();
                // Otherwise a new looping player is prepared. prepare() blocks, which is why this
                // runs off the UI thread.
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(fileUrlT);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                owner.owner.runOnUiThread(new NextFirstStartedRunnable(this));

                owner.owner.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException resets the selection; the other caught exceptions are printed
            // and leave playingIndex at 0.
            owner.owner.runOnUiThread(new MP3FailedRunnable(owner.owner));
        } finally {
            // progressdialog
            if (owner.owner.progressDialog != null && owner.owner.progressDialog.isShowing()) {
                owner.owner.progressDialog.dismiss();
            }

        }
    }
}
