/*
 * Handles a sliding menu item tap in two stages. On the UI thread it shows the menu's progress
 * dialog and closes the left drawer. It then posts a MenuItemDelayRunnable, which performs the
 * click for the stored position and closes the dialog.
 */
package com.miralio.activities;

import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;

final class MenuItemClickTask extends AsyncTask<Void, Void, Void>{

	final SlidingMenuItemClickListener listener;
    final View view;
    final int position;
    
	MenuItemClickTask(SlidingMenuItemClickListener listener, View view, int position) {
		 this.listener = listener;
	     this.view = view;
	     this.position = position;
	}

	@Override
    protected final void onPreExecute() {
        listener.menu.progressDialog.show();
        listener.menu.drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    protected final Void doInBackground(Void... unused) {
        // View.postDelayed runs the runnable on the UI thread 300 ms later, so the menu click
        // happens after the drawer has started closing, not on this background thread.
        view.postDelayed(new MenuItemDelayRunnable(this), 300);
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
    }
}
