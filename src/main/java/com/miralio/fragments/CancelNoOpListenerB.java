package com.miralio.fragments;

import android.content.DialogInterface;

final class CancelNoOpListenerB implements DialogInterface.OnCancelListener
{
	final PlayButtonListener listener;
	
	CancelNoOpListenerB(final PlayButtonListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onCancel(final DialogInterface dialogInterface) {
	}
}
