package com.miralio.fragments;

import android.content.DialogInterface;

final class CancelLogListener implements DialogInterface.OnCancelListener
{
	final PlayButtonListener listener;
	
	CancelLogListener(final PlayButtonListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
		System.out.println("...cancel button is pressed");
	}
}
