/*
 * Dialog button handler tied to a SlidingMenu with an empty click, so choosing this button just
 * lets the dialog close.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class SlidingMenuIgnoreListener implements DialogInterface.OnClickListener {

	final SlidingMenu menu;

    SlidingMenuIgnoreListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
