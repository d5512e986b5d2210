/*
 * Handles the play button. It shows a toast when the list is empty, and calls togglePlayback when
 * currentIndex is already non-negative. Otherwise it selects track 0, shows the dialog when that
 * track has a URL, and starts Mp3PlayThread.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class Mp3PlayClickListener implements View.OnClickListener {
    final aveMP3ViewFragment fragment;

    Mp3PlayClickListener(aveMP3ViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (!fragment.hasItems) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.empty_mp3_list), Toast.LENGTH_LONG).show();
            return;
        }

        // Only a negative currentIndex reaches the preparation below, which then always begins at
        // track 0.
        if (fragment.currentIndex >= 0) {
            aveMP3ViewFragment.togglePlayback(fragment);
            return;
        }

        fragment.currentIndex = 0;

        if (fragment.fileUrls[fragment.currentIndex] != null) {
            fragment.progressDialog.show();
            fragment.progressDialog.setCanceledOnTouchOutside(true);
            fragment.progressDialog.setOnCancelListener(new Mp3PlayCancelListener(this));
        } else {
            view.setEnabled(false);
        }

        new Mp3PlayThread(this).start();
    }
}
