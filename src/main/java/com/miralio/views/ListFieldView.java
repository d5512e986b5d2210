/*
 * Builds a form field that shows a text label followed by a list, filling the list through a
 * phone, mail or map adapter chosen by the type string. Taps go to a ListItemClickListener built
 * with the same type, data and screen id. The adapters receive the raw data string and the font
 * settings, so they format the rows themselves.
 */
package com.miralio.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.adapters.MailFormAdapter;
import com.miralio.adapters.MapFormAdapter;
import com.miralio.adapters.PhoneFormAdapter;
import com.miralio.layouts.Forms;
import com.miralio.widget.FormFieldBase;

public final class ListFieldView extends FormFieldBase
{
	/**
	 * Taken from the hosting activity; the map tap action reaches it through this field to update
	 * tab and step state.
	 */
	MiraLioApplication app;
	protected ListView listView;
	protected TextView label;
	private PhoneFormAdapter phoneAdapter;
	private MailFormAdapter mailAdapter;
	private MapFormAdapter mapAdapter;
	public ListFieldView(Context context, String labelText, String type, String data, Drawable imageDrawable, Typeface font,
			int fontColor, int fontSize, int id, int screenId, AveActivity activity)
	{
		super(context, labelText, imageDrawable, id, activity, "list");
		// The context must be an Activity, or this cast throws ClassCastException.
		app = (MiraLioApplication) ((Activity)context).getApplication();
		listView = new ListView(context);

		// A type matching none of the three constants leaves the list without an adapter, so it
		// shows no rows, yet the click listener below is still attached.
		if (type.equals(Forms.TYPE_PHONE))
		{

			phoneAdapter = new PhoneFormAdapter(context, data, font, fontColor, fontSize);
			listView.setAdapter(phoneAdapter);
		}
		else if (type.equals(Forms.TYPE_MAIL))
		{
			mailAdapter = new MailFormAdapter(context, data, font, fontColor, fontSize);
			listView.setAdapter(mailAdapter);
		}
		else if (type.equals(Forms.TYPE_MAP))
		{
			mapAdapter = new MapFormAdapter(context, data, font, fontColor, fontSize);
			listView.setAdapter(mapAdapter);
		}
		listView.setOnItemClickListener(new ListItemClickListener(this, type, data, context, screenId));
		label = new TextView(context);
		label.setText(labelText);
		label.setTypeface(font);
		label.setTextColor(fontColor);
		label.setTextSize(fontSize);

		// Full width and wrapped height; these params are applied only to the list, and the label
		// keeps its defaults.
		LinearLayout.LayoutParams vwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		vwParams.setMargins(0, 0, 0, 0);

		listView.setLayoutParams(vwParams);
		fieldLayout.setGravity(Gravity.CENTER_VERTICAL);

		fieldLayout.addView(label);
		fieldLayout.addView(listView);
	}
}
