/*
 * Cancelling the loading dialog only prints a line. Mp3NextThread keeps preparing and, if it
 * succeeds, still calls togglePlayback.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

final class Mp3NextCancelListener implements DialogInterface.OnCancelListener
{
	final Mp3NextClickListener listener;
	
	Mp3NextCancelListener(final Mp3NextClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		System.out.println("...cancel button is pressed");
	}
}
