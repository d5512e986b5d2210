/*
 * Only afterTextChanged does any work. The entry is rewritten with the whole text on every edit,
 * so the lists always hold the text as it stands.
 */
package com.miralio.views;

import android.text.Editable;
import android.text.TextWatcher;

import com.miralio.widget.FormFieldBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Keeps a text field's entry, in both the values and the required list, equal to its text.
 */
final class TextChangedListener implements TextWatcher {
	final TextFormItem item;
	final List<NameValuePair> requiredValues;
	final List<NameValuePair> values;

	TextChangedListener(TextFormItem item, List<NameValuePair> requiredValues, List<NameValuePair> values) {
		this.item = item;
		this.requiredValues = requiredValues;
		this.values = values;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The name comes from the input's view id. putValue only replaces an entry that already
		// exists under that name.
		String name = "id_" + item.input.getId();
		FormFieldBase.putValue(values, name, s.toString());
		FormFieldBase.putValue(requiredValues, name, s.toString());
	}
}
