/*
 * Background thread started by MP3PlayClickListener that loads the track at the player's current
 * playingIndex into the static aveMP3View.mediaPlayer. prepare() is synchronous and blocks until
 * the source is ready, which is why it runs here. After it, playOrPause is posted to the UI thread
 * and the seek bar's maximum is set to the duration in milliseconds. Failures are logged, an
 * IOException also posts MP3FailedRunnable, and the progress dialog is dismissed in every case.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

final class MP3PlayFirstThread
extends Thread {
    final MP3PlayClickListener clickListener;

    MP3PlayFirstThread(MP3PlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void run() {
        try {
            String url = this.clickListener.player.fileUrls[this.clickListener.player.playingIndex];
            // No player yet: create, configure and prepare a new one.
            if (aveMP3View.mediaPlayer == null) {
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                this.clickListener.player.runOnUiThread(new MP3PlayFirstStartedRunnable(this));
                this.clickListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            } else if (aveMP3View.mediaPlayer.isPlaying()) {
                this.clickListener.player.runOnUiThread(new MP3PlayFirstSwitchedRunnable(this));
                this.clickListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            } else {
                // A player that exists but is not playing is released before the shared reference
                // is replaced with a freshly prepared one.
                aveMP3View.mediaPlayer.release();
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                this.clickListener.player.runOnUiThread(new MP3PlayFirstNewRunnable(this));
                this.clickListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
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
            ioException.printStackTrace();
            this.clickListener.player.runOnUiThread(new MP3FailedRunnable(this.clickListener.player));
        }
        finally {
            // Runs on success and failure alike, closing the dialog the click listener opened.
            if (this.clickListener.player.progressDialog != null && this.clickListener.player.progressDialog.isShowing()) {
                this.clickListener.player.progressDialog.dismiss();
            }
        }
    }
}
