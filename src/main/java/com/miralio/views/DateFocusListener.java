/*
 * Gaining focus acts like a click, but with a fresh Calendar, so the picker opens at the current
 * date every time.
 */
package com.miralio.views;

import android.view.View;

import java.util.Calendar;

/**
 * Opens the date picker, at today's date, when the date field gains focus.
 */
final class DateFocusListener implements View.OnFocusChangeListener {
	final DateFormItem item;

	DateFocusListener(DateFormItem item) {
		this.item = item;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			new DateClickListener(item, Calendar.getInstance()).onClick(v);
		}
	}
}
