/*
 * Receives the main list progress dialog's cancellation and does nothing, so cancelling never
 * stops the launch thread already started.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

	final class MainListCancelListener implements DialogInterface.OnCancelListener {
		final MainListItemClickListener itemClickListener;

		MainListCancelListener(MainListItemClickListener itemClickListener) {
			this.itemClickListener = itemClickListener;
		}

		@Override
		public final void onCancel(DialogInterface dialog) { 		

		}

	}
