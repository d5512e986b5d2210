/*
 * Builds a new DatePickerDialog on every click from the field's activity and dateSetListener, so a
 * picked date always goes through that listener; the calendar only sets where the picker opens.
 */
package com.miralio.views;

import android.app.DatePickerDialog;
import android.view.View;

import java.util.Calendar;

/**
 * Opens the date picker of a date field at the calendar's date.
 */
final class DateClickListener implements View.OnClickListener {
	final DateFormItem item;
	final Calendar calendar;

	DateClickListener(DateFormItem item, Calendar calendar) {
		this.item = item;
		this.calendar = calendar;
	}

	@Override
	public void onClick(View v) {
		new DatePickerDialog(item.activity, item.dateSetListener, calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
