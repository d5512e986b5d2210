/*
 * Handles a tap on a track list row: marks the player Idle, shows a cancellable progress dialog
 * when the row has a URL or disables the row when it has none, then starts MP3PlayThread to
 * prepare that position off the UI thread.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.AdapterView;

final class MP3ItemClickListener
implements AdapterView.OnItemClickListener {
    final aveMP3View player;

    MP3ItemClickListener(aveMP3View player) {
        this.player = player;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        adapterView.getChildAt(position);
        this.player.playerState = aveMP3View.MP_State.Idle;
        if (this.player.fileUrls[position] != null) {
            this.player.progressDialog.show();
            this.player.progressDialog.setCanceledOnTouchOutside(true);
            this.player.progressDialog.setOnCancelListener(new MP3ItemCancelListener(this));
        } else {
            view.setEnabled(false);
        }
        // playingIndex is not changed here; the thread's UI runnable sets it only once prepare
        // succeeds.
        new MP3PlayThread(this, position).start();
    }
}
