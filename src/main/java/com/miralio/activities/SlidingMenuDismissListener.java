/*
 * Button handler that holds the SlidingMenu but does no work on click. The platform's default
 * closing of the dialog is the only effect.
 */
package com.miralio.activities;

import android.content.DialogInterface;

/**
 * dismiss listener for the sliding menu
 *
 */
final class SlidingMenuDismissListener implements DialogInterface.OnClickListener {

	final SlidingMenu menu;

    SlidingMenuDismissListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        
    }
    
}
