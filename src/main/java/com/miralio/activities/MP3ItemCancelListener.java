/*
 * Cancel listener set on the progress dialog during a list-item load; cancelling only prints a
 * line to standard output and leaves the loading thread running.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class MP3ItemCancelListener
implements DialogInterface.OnCancelListener {
    final MP3ItemClickListener itemListener;

    MP3ItemCancelListener(MP3ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        System.out.println("...cancel button is pressed");
    }
}
