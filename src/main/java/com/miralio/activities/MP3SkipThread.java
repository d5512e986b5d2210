/*
 * Background thread that loads fileUrls[playingIndex], as already moved back by
 * MP3SkipClickListener, into the static aveMP3View.mediaPlayer. Any existing player is stopped if
 * playing and then released, and a new one is set to the music stream, looping, and prepared
 * synchronously. A UI-thread runnable is then posted and the seek bar maximum is set to the
 * duration in milliseconds. Errors are logged, an IOException also posts MP3FailedRunnable, and
 * the progress dialog is dismissed in the finally block.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

final class MP3SkipThread
extends Thread {
    final MP3SkipClickListener skipListener;

    MP3SkipThread(MP3SkipClickListener skipListener) {
        this.skipListener = skipListener;
    }

    @Override
    public final void run() {
        try {
            // playingIndex is read once; the click listener has already moved it before starting
            // this thread.
            String url = this.skipListener.player.fileUrls[this.skipListener.player.playingIndex];
            if (aveMP3View.mediaPlayer == null) {
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                this.skipListener.player.runOnUiThread(new MP3SkipRunnable(this));
                this.skipListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            } else if (aveMP3View.mediaPlayer.isPlaying()) {
                aveMP3View.mediaPlayer.stop();
                aveMP3View.mediaPlayer.release();
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                this.skipListener.player.runOnUiThread(new SkipThreadRefreshRunnable(this));
                this.skipListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            } else {
                aveMP3View.mediaPlayer.release();
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(url);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                this.skipListener.player.runOnUiThread(new SkipThreadUpdateRunnable(this));
                this.skipListener.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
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
            // Only an I/O failure is reported to the user.
            this.skipListener.player.runOnUiThread(new MP3FailedRunnable(this.skipListener.player));
        }
        finally {
            // Runs on success and failure alike, closing the dialog the click listener opened.
            if (this.skipListener.player.progressDialog != null && this.skipListener.player.progressDialog.isShowing()) {
                this.skipListener.player.progressDialog.dismiss();
            }
        }
    }
}
