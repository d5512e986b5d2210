/*
 * Handles a tap on a track row. It sets playState to Idle, and shows a cancelable progress dialog
 * when the track has a URL. It then always starts Mp3ItemPlayThread to prepare that position in
 * the background.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.AdapterView;

final class Mp3ItemClickListener implements AdapterView.OnItemClickListener {
    final aveMP3ViewFragment fragment;

    Mp3ItemClickListener(aveMP3ViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.getChildAt(position);
        fragment.playState = aveMP3ViewFragment.MP_State.Idle;

        if (this.fragment.fileUrls[position] != null) {
            this.fragment.progressDialog.show();
            this.fragment.progressDialog.setCanceledOnTouchOutside(true);
            this.fragment.progressDialog.setOnCancelListener(new Mp3ItemCancelListener(this));
        } else {
            view.setEnabled(false);
        }
        new Mp3ItemPlayThread(this, position).start();
    }
}
