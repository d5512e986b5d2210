/*
 * Forwards each menu list tap to a new MenuItemClickTask with the tapped view and position. The
 * row id is not used.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.AdapterView;

/**
 * click listener for menu items in the sliding menu
 *
 */
final class SlidingMenuItemClickListener implements AdapterView.OnItemClickListener {

	final SlidingMenu menu;

    SlidingMenuItemClickListener(SlidingMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A new task is needed per tap because an AsyncTask can execute only once.
        new MenuItemClickTask(this, view, position).execute();
    }
}
