/*
 * Formats the picked date and shows it in the field's input. It replaces the entry under id_ plus
 * the input's id in both lists.
 */
package com.miralio.views;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import com.miralio.widget.FormFieldBase;

import java.util.Locale;

/**
 * Writes the picked date (yyyy-MM-dd) into the date field and its entries.
 */
final class DateSetListener implements DatePickerDialog.OnDateSetListener {
	final DateFormItem item;

	DateSetListener(DateFormItem item) {
		this.item = item;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months count from 0, hence month + 1, so month 0 is written as 01; Locale.US
		// keeps the digits ASCII whatever the device language.
		String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
		String name = "id_" + item.input.getId();
		item.input.setText(date);
		FormFieldBase.putValue(item.values, name, date);
		FormFieldBase.putValue(item.requiredValues, name, date);
	}
}
