package com.miralio.fragments;

import android.view.View;
import android.widget.AdapterView;

	/***
	 * Click listener of the main list items.
	 * Shows the progress dialog for items which have a screen
	 * and launches the selected screen in a new thread.
	 * */
	final class MainListItemClickListener implements AdapterView.OnItemClickListener {
		final aveMainListViewFragment fragment;

		MainListItemClickListener(aveMainListViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public final void onItemClick(AdapterView<?> adapter, View v,
				int position, long id) {
			adapter.getChildAt(position);
			// Items without an assigned screen are disabled
			if (fragment.screenIds[position] != -1) {
				fragment.progressDialog.show();
				fragment.progressDialog.setCanceledOnTouchOutside(true);
				fragment.progressDialog.setOnCancelListener(new MainListCancelListener(this));
			} else {
				v.setEnabled(false);
			}
			// The thread is started for every click. It checks for -1 again and skips those rows.
			new ItemLaunchThread(this, position).start();

		}
	}
