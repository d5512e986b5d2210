/*
 * MP3NextClickListener sets this on the player's progress dialog when Next selects the first track
 * from no selection; cancelling prints to standard output and leaves MP3NextFirstThread running.
 */
package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Cancel hook for the first-track dialog; it only logs a message, and loading continues.
 */
final class MP3NextFirstCancelListener implements DialogInterface.OnCancelListener {
    final MP3NextClickListener owner;

    MP3NextFirstCancelListener(MP3NextClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        System.out.println("...cancel button is pressed");

    }
}
