/*
 * Receives the picked time from the picker of a time field.
 */
package com.miralio.views;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import com.miralio.widget.FormFieldBase;

import java.util.Locale;

/**
 * Writes the picked time (HH:mm) into the time field and its entries; the picker opens at it next.
 */
final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
	final TimeFormItem item;

	TimeSetListener(TimeFormItem item) {
		this.item = item;
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Zero-padded with ASCII digits: 9 hours and 5 minutes give 09:05.
		String time = String.format(Locale.US, "%02d:%02d", hourOfDay, minute);
		String name = "id_" + item.input.getId();
		item.hour = hourOfDay;
		item.minute = minute;
		item.input.setText(time);
		// Both lists get the time, so any picked time fills a required field.
		FormFieldBase.putValue(item.values, name, time);
		FormFieldBase.putValue(item.requiredValues, name, time);
	}
}
