/*
 * Cancelling the dialog adds nothing further. Mp3NextFirstTrackThread keeps preparing regardless.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

final class Mp3NextFirstTrackCancelListener implements DialogInterface.OnCancelListener
{
	final Mp3NextClickListener listener;
	
	Mp3NextFirstTrackCancelListener(final Mp3NextClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
	}
}
