/*
 * Dialog button handler that, on any button press, starts an IntroMessageTask to open the intro
 * message screen for the given SlidingMenu.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class IntroMessageClickListener implements DialogInterface.OnClickListener {

	final SlidingMenu menu;

    IntroMessageClickListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
       new IntroMessageTask(this).execute();
    }

}
