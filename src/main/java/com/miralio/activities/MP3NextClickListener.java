/*
 * Handles the Next button of aveMP3View and picks one of three paths from the shared static
 * mediaPlayer and the owner's playingIndex. With a valid index it stops playback, moves the index
 * forward and starts MP3NextThread. With a negative index it selects track 0 and starts
 * MP3NextFirstThread. In every other case it only toggles playback through playOrPause. The
 * threads read playingIndex, fileUrls and progressDialog through this listener, so the index is
 * always set before a thread starts.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

/**
 * Advances to the next track, wrapping at the end of the list, and loads it on a worker thread.
 */
final class MP3NextClickListener implements View.OnClickListener {
    final aveMP3View owner;

    MP3NextClickListener(aveMP3View player) {
        owner = player;
    }

    @Override
    public final void onClick(View v) {
        // An empty list only shows a toast; nothing else happens.
        if (!owner.hasItems) {
            Toast.makeText(
                    owner.context,
                    owner.context.getResources().getString(
                            R.string.empty_mp3_list), Toast.LENGTH_LONG).show();
            return;
        }
        // A null mediaPlayer skips both loading paths and falls through to playOrPause, and so
        // does an index at or beyond titles.length.
        if (aveMP3View.mediaPlayer != null && owner.playingIndex >= 0
                && owner.playingIndex < owner.titles.length) {

            if (aveMP3View.mediaPlayer.isPlaying()) {
                aveMP3View.mediaPlayer.stop();
            }
            // The state is marked Stopped whether or not stop() actually ran.
            owner.playerState = aveMP3View.MP_State.Stopped;
            // Wraps around: with 3 titles, index 2 goes to 0 and index 1 goes to 2.
            if (owner.playingIndex == owner.titles.length - 1) {
                owner.playingIndex = 0;
            } else {
                owner.playingIndex++;
            }
            // A null URL disables the button instead of showing the dialog. The play thread still
            // starts.
            if (owner.fileUrls[owner.playingIndex] != null) {
                owner.progressDialog.show();
                // Touching outside the dialog cancels it, which only runs MP3NextCancelListener
                // and does not stop the loading thread.
                owner.progressDialog.setCanceledOnTouchOutside(true);
                owner.progressDialog.setOnCancelListener(new MP3NextCancelListener(this));
            } else {
                v.setEnabled(false);
            }
            new MP3NextThread(this).start();

        } else if (aveMP3View.mediaPlayer != null && owner.playingIndex < 0) {
            // A negative index means no track is selected yet, so playback starts from the first
            // track.
            owner.playingIndex = 0;
            if (owner.fileUrls[owner.playingIndex] != null) {
                owner.progressDialog.show();
                owner.progressDialog.setCanceledOnTouchOutside(true);
                owner.progressDialog.setOnCancelListener(new MP3NextFirstCancelListener(this));
            } else {
                v.setEnabled(false);
            }
            new MP3NextFirstThread(this).start();

        } else {
            aveMP3View.playOrPause(owner);

        }
    }
}
