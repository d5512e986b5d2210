package com.miralio.fragments;

import android.content.DialogInterface;

	/**
	 * Cancel listener for the main list dialog. Cancelling does nothing beyond closing the dialog.
	 */
	final class MainListCancelListener implements DialogInterface.OnCancelListener {
		final MainListItemClickListener itemClickListener;

		MainListCancelListener(MainListItemClickListener c) {
			itemClickListener = c;
		}

		@Override
		public final void onCancel(DialogInterface d) { 		

		}

	}
