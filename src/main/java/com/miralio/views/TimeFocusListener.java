/*
 * Focus acts like a click, using the focused view's context for the dialog.
 */
package com.miralio.views;

import android.view.View;

/**
 * Opens the time picker when the time field gains focus.
 */
final class TimeFocusListener implements View.OnFocusChangeListener {
	final TimeFormItem item;

	TimeFocusListener(TimeFormItem item) {
		this.item = item;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			new TimeClickListener(item, v.getContext()).onClick(v);
		}
	}
}
