/*
 * Posting it makes run happen after layout. It then becomes the spinner's listener and writes the
 * selection shown at that moment, so the entries match a preselected option without any user
 * change.
 */
package com.miralio.views;

import android.view.View;
import android.widget.AdapterView;

import com.miralio.widget.FormFieldBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Run once the selection field is laid out: from then on it keeps the field's entries equal to
 * the selection, the chosen option's index ("" for the blank first row), starting with the
 * selection it has now.
 */
final class SpinnerPostRunnable implements Runnable, AdapterView.OnItemSelectedListener {
	final SpinnerFieldView field;
	final List<NameValuePair> mandatoryValues;
	final List<NameValuePair> values;

	SpinnerPostRunnable(SpinnerFieldView field, List<NameValuePair> mandatoryValues, List<NameValuePair> values) {
		this.field = field;
		this.mandatoryValues = mandatoryValues;
		this.values = values;
	}

	@Override
	public void run() {
		field.spinner.setOnItemSelectedListener(this);
		// Called directly, because attaching the listener alone does not report the selection
		// already shown.
		onItemSelected(field.spinner, null, field.spinner.getSelectedItemPosition(), 0);
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		String name = "id_" + field.spinner.getId();
		// Position 0 is the blank row; other positions map their option text through optionIndex
		// to the index text. Both lists get the same value, so the blank row leaves a required
		// selection unfilled.
		String value = position > 0 ? field.optionIndex.get(field.spinnerAdapter.getItem(position)) : "";
		FormFieldBase.putValue(values, name, value);
		FormFieldBase.putValue(mandatoryValues, name, value);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
