package com.miralio.activities;

import android.content.DialogInterface;

final class SlidingMenuBackPressListener implements DialogInterface.OnClickListener {
    final SlidingMenu menu;

    SlidingMenuBackPressListener(SlidingMenu slidingmenu)
    {
        // Held so the dialog button can hand back handling to this menu.
        this.menu = slidingmenu;
    }

    /**
     * Every button, whatever its index, runs the menu's own back handling.
     */
    public final void onClick(DialogInterface dialoginterface, int i)
    {
    	menu.onBackPressed();
    }
}
