/*
 * Prepares or resumes the current track on a worker thread for an MP3SkipClickListener, using the
 * static aveMP3View.mediaPlayer that all players share. UI work goes back through runOnUiThread,
 * and the progress dialog is closed at the end on every path.
 */
package com.miralio.activities;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

final class MP3PrepareThread extends Thread {
    final MP3SkipClickListener owner;

    MP3PrepareThread(MP3SkipClickListener listener) {
        owner = listener;
    }

    @Override
    public final void run() {
        try {
            // The URL comes from fileUrls at playingIndex, so playingIndex must be a valid index
            // before this thread starts.
            String fileUrlT = owner.player.fileUrls[owner.player.playingIndex];

            if (aveMP3View.mediaPlayer.isPlaying()) {
                owner.player.runOnUiThread(new PrepareThreadPlayingRunnable(
                        this));
                owner.player.seekBar.setMax(aveMP3View.mediaPlayer
                        .getDuration());

            } else {
                // A player that is not playing is replaced: release frees the old one, and prepare
                // blocks until the looping stream is ready, which is why this runs off the UI
                // thread.
                aveMP3View.mediaPlayer.release();
                aveMP3View.mediaPlayer = new MediaPlayer();
                aveMP3View.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3View.mediaPlayer.setDataSource(fileUrlT);
                aveMP3View.mediaPlayer.setLooping(true);
                aveMP3View.mediaPlayer.prepare();
                owner.player.runOnUiThread(new PrepareThreadStartedRunnable(this));
                owner.player.seekBar.setMax(aveMP3View.mediaPlayer.getDuration());
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only an IOException, such as an unreadable data source, reports a failure to the
            // user; the other exceptions are only logged.
            owner.player.runOnUiThread(new MP3FailedRunnable(owner.player));
        } finally {
            if (owner.player.progressDialog != null && owner.player.progressDialog.isShowing()) {
                owner.player.progressDialog.dismiss();
            }

        }
    }

}
