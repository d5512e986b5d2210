/*
 * Empty cancel listener tied to an MP3SkipClickListener; cancelling the dialog it is set on
 * triggers no further action.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class MP3LoadCancelListener implements DialogInterface.OnCancelListener {
    final MP3SkipClickListener owner;

    MP3LoadCancelListener(MP3SkipClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
