/*
 * Dismiss handler for the negative button of the navigate prompt built by MapWebChromeClient; a
 * click cancels the dialog and nothing else happens.
 */
package com.miralio.fragments;

import android.content.DialogInterface;

/**
 * 
 * Custom {@link android.content.DialogInterface.OnClickListener} implementation
 * that is used for {@link MapWebChromeClient}.
 * 
 */

final class CancelDialogClickListener implements
		DialogInterface.OnClickListener {

	final MapWebChromeClient parentClient;

	CancelDialogClickListener(MapWebChromeClient client) {
		super();

		this.parentClient = client;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		// cancel() rather than dismiss(), so any cancel listener set on the dialog also runs.
		dialog.cancel();
	}
}
