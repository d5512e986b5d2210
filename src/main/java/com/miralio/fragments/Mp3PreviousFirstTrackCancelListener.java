/*
 * Cancelling the dialog runs nothing further. Mp3PreviousFirstTrackThread carries on preparing,
 * and its finally block skips the already closed dialog.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

final class Mp3PreviousFirstTrackCancelListener implements DialogInterface.OnCancelListener
{
	final Mp3PreviousClickListener listener;
	
	Mp3PreviousFirstTrackCancelListener(final Mp3PreviousClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
	}
}
