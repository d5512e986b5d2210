/*
 * MP3NextClickListener attaches this to the player's progress dialog when Next advances a track
 * that is already chosen; cancelling writes a line to standard output.
 */
package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Cancel hook for the next-track dialog; it only logs, and the play thread keeps running.
 */
final class MP3NextCancelListener implements DialogInterface.OnCancelListener {
    final MP3NextClickListener owner;

    MP3NextCancelListener(MP3NextClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        System.out.println("...cancel button is pressed");

    }
}
