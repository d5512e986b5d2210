/*
 * Whichever button of the dialog is pressed, the listener only dismisses that dialog.
 */
package com.miralio.views;

import android.content.DialogInterface;

/**
 * Closes the message dialog of a form's Send button.
 */
final class CloseDialogListener implements DialogInterface.OnClickListener {
	final SendFormItem formItem;

	CloseDialogListener(SendFormItem formItem) {
		this.formItem = formItem;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
