/*
 * Turns the JSON item list into one vertical LinearLayout: one row per recognised item, then a
 * Send row. Font, colour and size are resolved once from the form object and passed to every row.
 * All value-taking rows share two lists, values and requiredValues, created per call and handed as
 * the same objects to the Send row, which reads them only when tapped.
 */
package com.miralio.layouts;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import com.miralio.activities.AveActivity;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.views.DateFormItem;
import com.miralio.views.ListFieldView;
import com.miralio.views.RatingFieldView;
import com.miralio.views.SendFormItem;
import com.miralio.views.SpinnerFieldView;
import com.miralio.views.TextFormItem;
import com.miralio.views.TimeFormItem;
import com.miralio.widget.FormFieldBase;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a form from its "tableItems", one row per item by its "type": editText, date, time,
 * rating ("numStars"), selection ("options"), or a phone, mail or map row showing "data" (a map
 * row opens the map screen "accountScreenID"). Every item has "title", "id" ("id_N") and "value"
 * (the prefill, or null); "isRequired" "YES" marks a field that must be filled, and an optional
 * "imageName" ({"name","imageURL"}) is its stored icon. The form's "tableFontName",
 * "tableFontSize" and "tableTextColor" style the rows. A Send button ends the form: it sends the
 * id_N=value entries that the fields keep up to date.
 */
public class Forms {
	/**
	 * The item types that become a ListFieldView row; such rows are never given the value lists.
	 */
	public static String TYPE_PHONE = "phone";
	public static String TYPE_MAIL = "mail";
	public static String TYPE_MAP = "map";
	public static LinearLayout.LayoutParams labelLayoutParams = new LinearLayout.LayoutParams(
			LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

	private final Context context;
	private final AveActivity activity;

	public Forms(Context context, AveActivity activity) {
		this.context = context;
		this.activity = activity;
	}

	public View generateForm(JSONArray items, JSONObject form) throws JSONException {
		List<NameValuePair> values = new ArrayList<NameValuePair>();
		List<NameValuePair> requiredValues = new ArrayList<NameValuePair>();
		Typeface font = form.isNull("tableFontName") ? Typeface.DEFAULT
				: Typeface.createFromAsset(context.getAssets(), "fonts/" + form.getString("tableFontName") + ".ttf");
		int color = form.isNull("tableTextColor") ? Color.BLACK
				: new ScreenHelper(context).getColor(form.getJSONObject("tableTextColor"));
		int size = form.optInt("tableFontSize", 16);

		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.getJSONObject(i);
			String type = item.optString("type");
			String title = activity.getLocalizedTitle(context, item.optString("title"));
			// A missing isRequired counts as "NO"; any present text is passed on unchanged.
			String required = item.optString("isRequired", "NO");
			Drawable icon = activity.jsonHelper.getImg(item, "imageName");
			FormFieldBase field;
			if (type.equals("editText")) {
				// i, the item's index in tableItems, is passed as each row's id argument.
				field = new TextFormItem(context, title, icon, font, color, size, i, required, values, item, requiredValues, activity);
			} else if (type.equals("date")) {
				field = new DateFormItem(context, title, icon, font, color, size, i, required, values, item, requiredValues, activity);
			} else if (type.equals("time")) {
				field = new TimeFormItem(context, title, icon, font, color, size, i, required, values, item, requiredValues, activity);
			} else if (type.equals("rating")) {
				field = new RatingFieldView(context, title, item.optInt("numStars", 5), icon, font, color, size, i, required, values, item, requiredValues, activity);
			} else if (type.equals("selection")) {
				// A selection item without an options array throws JSONException, which aborts the
				// whole form rather than just that row.
				JSONArray list = item.getJSONArray("options");
				String[] options = new String[list.length()];
				for (int j = 0; j < options.length; j++) {
					options[j] = activity.getLocalizedTitle(context, list.getString(j));
				}
				field = new SpinnerFieldView(context, title, options, icon, font, color, size, i, required, values, item, requiredValues, activity);
			} else if (type.equals(TYPE_PHONE) || type.equals(TYPE_MAIL) || type.equals(TYPE_MAP)) {
				// Phone, mail and map rows get the localized data text and the screen id (-1 when
				// absent) but not the value lists, so they add nothing to what Send posts.
				field = new ListFieldView(context, title, type, activity.getLocalizedTitle(context, item.optString("data")), icon, font, color, size, i, item.optInt("accountScreenID", -1), activity);
			} else {
				// An unknown type gets neither a row nor an entry.
				continue;
			}
			// Every row receives its stored value; rows that take none keep the base no-op.
			field.setValue(item.optString("value"));
			layout.addView(field);
		}
		SendFormItem send = new SendFormItem(context, context.getString(R.string.Send), null, font, size, color, Color.TRANSPARENT, activity);
		// The Send row holds the same list objects the fields write into, not copies, so edits
		// made after the form is built are still sent.
		send.values = values;
		send.requiredValues = requiredValues;
		layout.addView(send);
		return layout;
	}
}
