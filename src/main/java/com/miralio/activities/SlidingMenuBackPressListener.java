/*
 * Bridges a dialog button to its SlidingMenu: the menu is fixed at construction, and each click
 * calls its onBackPressed, so closing the dialog acts like pressing Back in the menu.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class SlidingMenuBackPressListener implements DialogInterface.OnClickListener {
    final SlidingMenu menu;

    SlidingMenuBackPressListener(SlidingMenu menu)
    {
        // Held so the dialog button can hand back handling to this menu.
        this.menu = menu;
    }

    /**
     * Every button, whatever its index, runs the menu's own back handling.
     */
    public final void onClick(DialogInterface dialog, int which)
    {
    	menu.onBackPressed();
    }
}
