/*
 * Button handler that steps back one track, wrapping from the first to the last. With an empty
 * list it shows a toast. With a loaded player and a valid index it stops playback, moves
 * playingIndex back and starts MP3SkipThread. With a loaded player but no track chosen it selects
 * index 0 and starts MP3PrepareThread, and in any other case it just toggles playback.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class MP3SkipClickListener
implements View.OnClickListener {
    final aveMP3View player;

    MP3SkipClickListener(aveMP3View player) {
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        if (!this.player.hasItems) {
            Toast.makeText(this.player.context, this.player.context.getResources().getString(R.string.empty_mp3_list), Toast.LENGTH_LONG).show();
        } else if (aveMP3View.mediaPlayer != null && this.player.playingIndex >= 0 && this.player.playingIndex < this.player.titles.length) {
            if (aveMP3View.mediaPlayer.isPlaying()) {
                aveMP3View.mediaPlayer.stop();
            }
            // The state is set to Stopped before the new track is prepared.
            this.player.playerState = aveMP3View.MP_State.Stopped;
            // Wraparound: with 5 titles, index 0 moves to 4 and index 3 moves to 2.
            if (this.player.playingIndex == 0) {
                this.player.playingIndex = this.player.titles.length - 1;
            } else {
                this.player.playingIndex = this.player.playingIndex - 1;
            }
            // A missing URL disables the button instead of showing the dialog; the thread is
            // started in both cases.
            if (this.player.fileUrls[this.player.playingIndex] != null) {
                this.player.progressDialog.show();
                this.player.progressDialog.setCanceledOnTouchOutside(true);
                this.player.progressDialog.setOnCancelListener(new MP3SkipCancelListener(this));
            } else {
                view.setEnabled(false);
            }
            new MP3SkipThread(this).start();
        } else if (aveMP3View.mediaPlayer != null && this.player.playingIndex < 0) {
            this.player.playingIndex = 0;
            if (this.player.fileUrls[this.player.playingIndex] != null) {
                this.player.progressDialog.show();
                this.player.progressDialog.setCanceledOnTouchOutside(true);
                this.player.progressDialog.setOnCancelListener(new MP3LoadCancelListener(this));
            } else {
                view.setEnabled(false);
            }
            new MP3PrepareThread(this).start();
        } else {
            // Reached when no player exists or the index is past the end of titles.
            aveMP3View.playOrPause(this.player);
        }
    }
}
