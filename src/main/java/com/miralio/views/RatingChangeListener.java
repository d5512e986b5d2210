/*
 * Turns a rating into the entry named id_ plus the bar's id. The value list always gets the whole
 * number of stars, while the required list gets it only when that number is above zero.
 */
package com.miralio.views;

import android.widget.RatingBar;

import com.miralio.widget.FormFieldBase;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Writes the number of stars into the rating field's entries; no star leaves a required rating
 * unfilled.
 */
final class RatingChangeListener implements RatingBar.OnRatingBarChangeListener {
	final RatingFieldView field;
	final List<NameValuePair> mandatoryValues;
	final List<NameValuePair> values;

	RatingChangeListener(RatingFieldView field, List<NameValuePair> mandatoryValues, List<NameValuePair> values) {
		this.field = field;
		this.mandatoryValues = mandatoryValues;
		this.values = values;
	}

	@Override
	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
		String name = "id_" + ratingBar.getId();
		// The cast truncates, so 3.5 stars is sent as 3.
		String stars = String.valueOf((int) rating);
		FormFieldBase.putValue(values, name, stars);
		// An empty string is what SendFormThread counts as unfilled, so zero stars blocks sending
		// when the rating is required.
		FormFieldBase.putValue(mandatoryValues, name, rating > 0 ? stars : "");
	}
}
