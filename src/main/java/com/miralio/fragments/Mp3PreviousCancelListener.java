/*
 * Cancel callback for the previous button's progress dialog. Its body is empty, so cancelling only
 * closes the dialog.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

final class Mp3PreviousCancelListener implements DialogInterface.OnCancelListener {
    final Mp3PreviousClickListener clickListener;

    Mp3PreviousCancelListener(Mp3PreviousClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }
}
