/*
 * Cancel handler attached to the cover progress dialog; its body takes no action, so cancelling
 * only closes the dialog while the launch thread continues.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final CoverViewItemListener coverListener;

    DialogCancelListener(CoverViewItemListener coverListener) {
        this.coverListener = coverListener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}
