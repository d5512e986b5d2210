/*
 * Sets up a horizontal, vertically centred row padded by getHeightForDevice(5) on every side. It
 * holds an optional icon sized getHeightForDevice(30) square and a vertical fieldLayout that
 * subclasses fill. putValue is how fields update the shared name/value lists.
 */
package com.miralio.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miralio.activities.AveActivity;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One row of a form: the field's icon, when it has one, beside fieldLayout, which the field fills
 * with its own label and input. The label, id and kind are the field's own business.
 */
public abstract class FormFieldBase extends LinearLayout {
	protected LinearLayout fieldLayout;

	public FormFieldBase(Context context, String label, Drawable icon, int id, AveActivity activity, String kind) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int space = activity.getHeightForDevice(5);
		setPadding(space, space, space, space);
		if (icon != null) {
			ImageView image = new ImageView(context);
			image.setImageDrawable(icon);
			addView(image, new LayoutParams(activity.getHeightForDevice(30), activity.getHeightForDevice(30)));
		}
		fieldLayout = new LinearLayout(context);
		fieldLayout.setOrientation(VERTICAL);
		// Zero width with weight 1 makes fieldLayout take all the width the icon leaves.
		addView(fieldLayout, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	/** Puts a stored value into the field; rows that take no value keep this no-op. */
	public void setValue(String value) {
	}

	/** Replaces the value of the entry named name ("id_N") in a form's list. */
	public static void putValue(List<NameValuePair> list, String name, String value) {
		// Only entries already in the list change; a name not present is never added, so a field's
		// entry must be put in the list beforehand. Every entry with a matching name is replaced.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getName().equals(name)) {
				// The pair is replaced rather than edited, so the list holds a new
				// BasicNameValuePair at the same index.
				list.set(i, new BasicNameValuePair(name, value));
			}
		}
	}
}
