/*
 * Prepares the track chosen by the previous button at the fragment's currentIndex, off the UI
 * thread, in the shared static aveMP3ViewFragment.mediaPlayer. It creates a player when none
 * exists, stops and releases a playing one, or releases an idle one. It then prepares a new player
 * for the URL synchronously. Depending on the case it posts Mp3PreviousFirstRunnable,
 * Mp3PreviousChangeRunnable or Mp3PreviousNewRunnable to the UI thread, and sets the seek bar
 * maximum to the new duration.
 */
package com.miralio.fragments;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

final class Mp3PreviousThread extends Thread {
    final Mp3PreviousClickListener clickListener;

    Mp3PreviousThread(Mp3PreviousClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        try {
            String str = clickListener.fragment.fileUrls[clickListener.fragment.currentIndex];
            if (aveMP3ViewFragment.mediaPlayer == null) {
                aveMP3ViewFragment.mediaPlayer = new MediaPlayer();
                aveMP3ViewFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3ViewFragment.mediaPlayer.setDataSource(str);
                aveMP3ViewFragment.mediaPlayer.setLooping(false);
                aveMP3ViewFragment.mediaPlayer.prepare();
                clickListener.fragment.getActivity().runOnUiThread(new Mp3PreviousFirstRunnable(this));
                clickListener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
                return;
            }

            // Stop precedes release so a playing stream ends before its resources are freed. The
            // new instance then replaces the static reference that the other handlers read.
            if (aveMP3ViewFragment.mediaPlayer.isPlaying()) {
                aveMP3ViewFragment.mediaPlayer.stop();
                aveMP3ViewFragment.mediaPlayer.release();
                aveMP3ViewFragment.mediaPlayer = new MediaPlayer();
                aveMP3ViewFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3ViewFragment.mediaPlayer.setDataSource(str);
                aveMP3ViewFragment.mediaPlayer.setLooping(false);
                aveMP3ViewFragment.mediaPlayer.prepare();
                clickListener.fragment.getActivity().runOnUiThread(new Mp3PreviousChangeRunnable(this));
                clickListener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
            } else {
                aveMP3ViewFragment.mediaPlayer.release();
                aveMP3ViewFragment.mediaPlayer = new MediaPlayer();
                aveMP3ViewFragment.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                aveMP3ViewFragment.mediaPlayer.setDataSource(str);
                aveMP3ViewFragment.mediaPlayer.setLooping(false);
                aveMP3ViewFragment.mediaPlayer.prepare();
                clickListener.fragment.getActivity().runOnUiThread(new Mp3PreviousNewRunnable(this));
                clickListener.fragment.seekBar.setMax(aveMP3ViewFragment.mediaPlayer.getDuration());
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // An I/O failure is reported through Mp3FailedRunnable on the UI thread; other
            // exceptions are only printed.
            clickListener.fragment.getActivity().runOnUiThread(new Mp3FailedRunnable(clickListener.fragment));
        } finally {
            // The finally block dismisses on every path, including the early return. The isShowing
            // check covers a dialog never shown because the track had no URL.
            if (clickListener.fragment.progressDialog != null && clickListener.fragment.progressDialog.isShowing())
                clickListener.fragment.progressDialog.dismiss();
        }
    }
}
