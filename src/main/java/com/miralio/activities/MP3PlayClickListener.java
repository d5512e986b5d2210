/*
 * Play button handler: with an empty list it shows a toast, with a track already chosen
 * (playingIndex >= 0) it toggles playback, and otherwise it selects track 0, shows the progress
 * dialog and starts MP3PlayFirstThread to prepare it.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class MP3PlayClickListener
implements View.OnClickListener {
    final aveMP3View player;

    MP3PlayClickListener(aveMP3View player) {
        this.player = player;
    }

    @Override
    public final void onClick(View view) {
        if (!this.player.hasItems) {
            Toast.makeText(this.player.context, this.player.context.getResources().getString(R.string.empty_mp3_list), Toast.LENGTH_LONG).show();
        } else if (this.player.playingIndex >= 0) {
            aveMP3View.playOrPause(this.player);
        } else {
            // The first press selects index 0 here, before the thread reads fileUrls at that
            // index.
            this.player.playingIndex = 0;
            if (this.player.fileUrls[this.player.playingIndex] != null) {
                this.player.progressDialog.show();
                this.player.progressDialog.setCanceledOnTouchOutside(true);
                this.player.progressDialog.setOnCancelListener(new MP3PlayCancelListener(this));
            } else {
                view.setEnabled(false);
            }
            new MP3PlayFirstThread(this).start();
        }
    }
}
