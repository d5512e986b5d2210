/*
 * Starts a ScreenLaunchTask on each tap; position is the cell's index within its page, not within
 * the whole item list.
 */
package com.miralio.adapters;

import android.view.View;

/** A grid cell's tap opens its item's screen. */
final class MenuItemClickListener implements View.OnClickListener {
	final MenuListAdapter adapter;
	final int position;

	MenuItemClickListener(MenuListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		new ScreenLaunchTask(this).execute();
	}
}
