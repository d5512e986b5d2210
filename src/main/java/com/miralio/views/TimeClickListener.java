/*
 * The picker opens at the hour and minute kept on the field, which TimeSetListener updates. It
 * uses 24-hour mode when the device setting asks for it.
 */
package com.miralio.views;

import android.app.TimePickerDialog;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.View;

/**
 * Opens the time picker of a time field at its hour and minute.
 */
final class TimeClickListener implements View.OnClickListener {
	final TimeFormItem item;
	final Context context;

	TimeClickListener(TimeFormItem item, Context context) {
		this.item = item;
		this.context = context;
	}

	@Override
	public void onClick(View v) {
		new TimePickerDialog(context, item.timeSetListener, item.hour, item.minute,
				DateFormat.is24HourFormat(context)).show();
	}
}
