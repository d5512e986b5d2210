/*
 * The progress dialog is shown on the UI thread before the thread starts. SendFormThread dismisses
 * it when done, whatever the outcome.
 */
package com.miralio.views;

import android.content.Context;
import android.view.View;

/**
 * Send: shows the progress dialog and sends the form on a thread.
 */
final class SendClickListener implements View.OnClickListener {
	final SendFormItem formItem;
	final Context context;

	SendClickListener(SendFormItem formItem, Context context) {
		this.formItem = formItem;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		formItem.progressDialog.show();
		new SendFormThread(this).start();
	}
}
