/*
 * Cancel callback for the play button's progress dialog. It only prints a line; the preparing
 * thread keeps running.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

final class Mp3PlayCancelListener implements DialogInterface.OnCancelListener {
    final Mp3PlayClickListener clickListener;

    Mp3PlayCancelListener(Mp3PlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        System.out.println("...cancel button is pressed");
    }
}
