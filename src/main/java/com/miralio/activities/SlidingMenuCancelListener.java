/*
 * Dialog button handler bound to a SlidingMenu whose click does nothing, so the press only closes
 * the dialog in the default way.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class SlidingMenuCancelListener implements DialogInterface.OnClickListener {

	final SlidingMenu menu;

    SlidingMenuCancelListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
    
}
