package com.miralio.activities;

import android.content.DialogInterface;

/**
 * Cancel hook for the first-track dialog; it only logs a message, and loading continues.
 */
final class PreviousCancelListener implements DialogInterface.OnCancelListener {
    final MP3ClickListener owner;

    PreviousCancelListener(MP3ClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        System.out.println("...cancel button is pressed");

    }
}
