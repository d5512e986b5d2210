/*
 * Cancel callback for the progress dialog shown after a list tap. It only prints a line; the
 * preparing thread keeps running.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

final class Mp3ItemCancelListener implements DialogInterface.OnCancelListener {
    final Mp3ItemClickListener clickListener;

    Mp3ItemCancelListener(Mp3ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        System.out.println("...cancel button is pressed");
    }
}
