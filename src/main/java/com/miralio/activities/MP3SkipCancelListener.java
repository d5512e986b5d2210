/*
 * Cancel listener for the dialog shown while stepping to the previous track; its onCancel does
 * nothing, so loading continues.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class MP3SkipCancelListener
implements DialogInterface.OnCancelListener {
    final MP3SkipClickListener skipListener;

    MP3SkipCancelListener(MP3SkipClickListener skipListener) {
        this.skipListener = skipListener;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
    }
}
