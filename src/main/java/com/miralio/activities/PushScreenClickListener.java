/*
 * Dialog button handler that, on any button press, starts a PushScreenTask to open the screen
 * named in the SlidingMenu's launching intent.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class PushScreenClickListener implements DialogInterface.OnClickListener {

	final SlidingMenu menu;

    PushScreenClickListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
       new PushScreenTask(this).execute();
    }
}
