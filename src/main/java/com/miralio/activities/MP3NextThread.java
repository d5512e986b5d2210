/*
 * Loads the track that MP3NextClickListener has just advanced to. Whatever state the shared static
 * mediaPlayer is in, the thread ends with a new looping player prepared on the URL at
 * playingIndex. The three starting states are: no player yet, a playing player that is stopped and
 * released, or an idle player that is released. Each path posts its own UI runnable, all of which
 * call playOrPause, and then sets the seek bar maximum; an IOException instead posts
 * MP3FailedRunnable.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Loads and prepares the track at playingIndex off the UI thread, then posts a UI update.
 */
final class MP3NextThread extends Thread {
    final MP3NextClickListener owner;

    MP3NextThread(MP3NextClickListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        try {
            // The URL is read once at start, so later index changes do not affect this load.
            String fileUrlT = owner.owner.fileUrls[owner.owner.playingIndex];

            // MP3NextClickListener starts this thread only after seeing a non-null player, so this
            // path covers a player that became null after that check.
            if (aveMP3View.mediaPlayer == null) {
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(fileUrlT);
                aveMP3View.mediaPlayer.setLooping(true);

                // prepare() blocks until the data source is ready, which is why the whole sequence
                // runs on this worker thread.
                aveMP3View.mediaPlayer.prepare();
                owner.owner.runOnUiThread(new NextThreadNewRunnable(this));

                owner.owner.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());

            } else if (aveMP3View.mediaPlayer.isPlaying()) {
                // A playing track is stopped before a new player is created for the selected URL.
                aveMP3View.mediaPlayer.stop();

                aveMP3View.mediaPlayer.release();
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(fileUrlT);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                owner.owner.runOnUiThread(new NextThreadPlayingRunnable(this));

                // setMax takes the duration in milliseconds, matching the progress values later
                // passed to seekTo.
                owner.owner.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());

            } else {
                aveMP3View.mediaPlayer.release();
                // The new player replaces the shared static one. Each branch posts its own UI
                // runnable after prepare() returns.
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(fileUrlT);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                owner.owner.runOnUiThread(new NextThreadIdleRunnable(this));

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
            // After a failure, playingIndex is reset to -1 on the UI thread, so the next press of
            // Next takes the first-track path.
            owner.owner.runOnUiThread(new MP3FailedRunnable(owner.owner));
        } finally {
            // Dismissed in finally, so the dialog closes even when prepare() throws.
            if (owner.owner.progressDialog != null && owner.owner.progressDialog.isShowing())
                owner.owner.progressDialog.dismiss();
        }
    }
}
