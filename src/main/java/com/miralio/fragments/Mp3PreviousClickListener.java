/*
 * Handles the previous button. In the normal case it stops any playback, sets playState to Stopped
 * and steps currentIndex back one track, wrapping from first to last. It then starts
 * Mp3PreviousThread behind the progress dialog. When there is no player or the index is out of
 * range, it instead calls togglePlayback or starts at track 0.
 */
package com.miralio.fragments;

import android.view.View;
import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class Mp3PreviousClickListener implements View.OnClickListener {
    final aveMP3ViewFragment fragment;

    Mp3PreviousClickListener(aveMP3ViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        if (!fragment.hasItems) {
            Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.empty_mp3_list), Toast.LENGTH_LONG).show();
            return;
        }

        // Only a live player with a negative index falls through to start at track 0 via
        // Mp3PreviousFirstTrackThread. A null player, or an index at or past titles.length, calls
        // togglePlayback instead.
        if ((aveMP3ViewFragment.mediaPlayer == null) || (fragment.currentIndex < 0) || (fragment.currentIndex >= fragment.titles.length)) {
            if ((aveMP3ViewFragment.mediaPlayer == null) || (fragment.currentIndex >= 0)) {
                aveMP3ViewFragment.togglePlayback(fragment);
                return;
            }
            fragment.currentIndex = 0;
            if (fragment.fileUrls[fragment.currentIndex] != null) {
                fragment.progressDialog.show();
                fragment.progressDialog.setCanceledOnTouchOutside(true);
                fragment.progressDialog.setOnCancelListener(new Mp3PreviousFirstTrackCancelListener(this));
            } else {
                view.setEnabled(false);
            }
            new Mp3PreviousFirstTrackThread(this).start();
            return;
        } else if (aveMP3ViewFragment.mediaPlayer.isPlaying()) {
            aveMP3ViewFragment.mediaPlayer.stop();
        }
        fragment.playState = aveMP3ViewFragment.MP_State.Stopped;
        // With 5 titles, index 0 wraps to 4, while index 3 becomes 2.
        if (fragment.currentIndex == 0) {
            fragment.currentIndex = (fragment.titles.length - 1);
        } else {
            fragment.currentIndex -= 1;
        }

        if (fragment.fileUrls[fragment.currentIndex] != null) {
            fragment.progressDialog.show();
            fragment.progressDialog.setCanceledOnTouchOutside(true);
            fragment.progressDialog.setOnCancelListener(new Mp3PreviousCancelListener(this));
        } else {
            view.setEnabled(false);
        }
        new Mp3PreviousThread(this).start();
    }
}
