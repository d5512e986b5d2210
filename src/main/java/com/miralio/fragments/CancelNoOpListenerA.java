package com.miralio.fragments;

import android.content.DialogInterface;

final class CancelNoOpListenerA implements DialogInterface.OnCancelListener
{
	final Mp3PreviousClickListener listener;
	
	CancelNoOpListenerA(final Mp3PreviousClickListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
	}
}
