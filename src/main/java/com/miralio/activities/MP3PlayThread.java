/*
 * Background thread that loads the tapped list position into the static aveMP3View.mediaPlayer.
 * Whatever state the shared player is in, the thread ends with a fresh MediaPlayer on
 * fileUrls[position], set to the music stream, looping and synchronously prepared; a playing
 * player is stopped first and any existing one is released. Each branch posts a runnable that sets
 * playingIndex and calls playOrPause on the UI thread, then sets the seek bar maximum to the
 * duration in milliseconds. Exceptions are logged, an IOException also posts MP3FailedRunnable,
 * and the progress dialog is always dismissed.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

final class MP3PlayThread
extends Thread {
    final MP3ItemClickListener itemListener;
    /**
     * Position of the tapped row; it indexes fileUrls here and becomes playingIndex in the posted
     * runnable.
     */
    final int position;

    MP3PlayThread(MP3ItemClickListener itemListener, int position) {
        this.itemListener = itemListener;
        this.position = position;
    }

    @Override
    public final void run() {
        try {
            String url = this.itemListener.player.fileUrls[this.position];
            if (aveMP3View.mediaPlayer == null) {
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                // prepare() blocks until the source is ready, which is why this work runs on a
                // separate thread.
                aveMP3View.mediaPlayer.prepare();
                this.itemListener.player.runOnUiThread(new MP3PlayStartedRunnable(this));
                this.itemListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            } else if (aveMP3View.mediaPlayer.isPlaying()) {
                // Stopping before release ends the current track before the new one is loaded.
                aveMP3View.mediaPlayer.stop();
                aveMP3View.mediaPlayer.release();
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                this.itemListener.player.runOnUiThread(new MP3PlaySwitchedRunnable(this));
                this.itemListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            } else {
                aveMP3View.mediaPlayer.release();
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                this.itemListener.player.runOnUiThread(new MP3PlayNewRunnable(this));
                this.itemListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            }
        }
        catch (IllegalArgumentException illegalArgumentException) {
            illegalArgumentException.printStackTrace();
        }
        catch (SecurityException securityException) {
            securityException.printStackTrace();
        }
        catch (IllegalStateException illegalStateException) {
            illegalStateException.printStackTrace();
        }
        catch (IOException ioException) {
            // Only I/O failures are reported to the UI; playingIndex then keeps its previous value
            // because no success runnable was posted.
            ioException.printStackTrace();
            this.itemListener.player.runOnUiThread(new MP3FailedRunnable(this.itemListener.player));
        }
        finally {
            if (this.itemListener.player.progressDialog != null && this.itemListener.player.progressDialog.isShowing()) {
                this.itemListener.player.progressDialog.dismiss();
            }
        }
    }
}
