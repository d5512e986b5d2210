package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Cancel hook for the next-track dialog; it only logs, and the play thread keeps running.
 */
final class MP3ClickCancelListener implements DialogInterface.OnCancelListener {
    final MP3ClickListener owner;

    MP3ClickCancelListener(MP3ClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        System.out.println("...cancel button is pressed");

    }
}
