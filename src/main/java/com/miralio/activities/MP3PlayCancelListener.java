/*
 * Cancel listener for the dialog shown while the play button loads the first track; cancelling
 * only prints a line and does not stop loading.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class MP3PlayCancelListener
implements DialogInterface.OnCancelListener {
    final MP3PlayClickListener clickListener;

    MP3PlayCancelListener(MP3PlayClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        System.out.println("...cancel button is pressed");
    }
}
