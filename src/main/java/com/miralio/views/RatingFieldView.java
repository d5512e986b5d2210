/*
 * Builds a form field that pairs an HTML label with a whole-star rating bar. It registers the
 * field in the form's shared submit and mandatory lists, which hold name/value pairs keyed by the
 * field's JSON id. The constructor adds the field's entries to those lists and attaches a
 * RatingChangeListener that is given both lists. setValue clears the field's entries when the form
 * supplies no value.
 */
package com.miralio.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.miralio.activities.AveActivity;
import com.miralio.mobi72817677156.R;
import com.miralio.widget.FormFieldBase;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class RatingFieldView extends FormFieldBase
{
	protected RatingBar ratingBar;
	/**
	 * Static, so every instance shares it and the most recently built field sets it.
	 */
	protected static String fieldId;
	protected static String defaultValue;
	protected TextView titleView;
	private int index;
	private List<NameValuePair> mandatoryValues;
	private List<NameValuePair> values;
	public RatingFieldView(Context context, String labelText, int numStars, Drawable imageDrawable, Typeface font,
			int fontColor, int fontSize, int id, String mandatory, List<NameValuePair> submitValues, JSONObject item, List<NameValuePair> mandatoryList, AveActivity activity)
	{
		super(context,labelText, imageDrawable, id, activity, "rating");
		values = submitValues;
		mandatoryValues = mandatoryList;
		try
		{
			fieldId = item.getString("id");
			defaultValue = item.getString("value");
			// One past the list's size, counted before this field's own entry is added.
			index = submitValues.size() + 1;
			// The id must contain an underscore followed by an integer: "id_12" gives view id 12.
			// Any other form makes parsing fail, and the outer catch rethrows.
			String[] fieldInfo = fieldId.split("_");
			int viewId = Integer.parseInt(fieldInfo[1]);
			
			
			try 
			{
				// The field starts out submitted as "0", meaning no stars.
				submitValues.add(new BasicNameValuePair(item.getString("id"), 0 +""));

			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			if(mandatory.equals("YES"))
			{
				mandatoryList.add(new BasicNameValuePair(item.getString("id"),""));
				// Appends a star in the configured mandatory colour; the label is rendered through
				// Html.fromHtml below.
				labelText = labelText+"<font color="+context.getString(R.string.mandatory_color)+">*</font>";
			}
			
			
			LinearLayout.LayoutParams vwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			vwParams.setMargins(0,0,0,0);
			
			ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyle);
			ratingBar.setId(viewId);
			ratingBar.setNumStars(numStars);
			// A step size of 1 keeps ratings to whole stars.
			ratingBar.setStepSize(1);
			ratingBar.setPadding(0, 0, 0, 0);
			ratingBar.setLayoutParams(vwParams);
			ratingBar.setOnRatingBarChangeListener(new RatingChangeListener(this, mandatoryList, submitValues));
			
			
			titleView = new TextView(context);
			titleView.setText(Html.fromHtml(labelText));
			titleView.setLayoutParams(vwParams);
			titleView.setTypeface(font);
			titleView.setTextColor(fontColor);
			titleView.setTextSize(fontSize);
			fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
			fieldLayout.addView(titleView);
			fieldLayout.addView(ratingBar);
		}
		catch(Throwable e)
		{
			// Any failure here, such as a missing JSON key, is rethrown unchanged and aborts
			// construction.
			throw RatingFieldView.<RuntimeException>sneakyThrow(e);
		}
		
		
		
	}
	public final void setValue(String value)
	{
		// Only a null or "null" value is handled; any other value leaves the bar and both lists
		// untouched.
		if(value == null || value.equals("null"))
		{
			boolean isContainID = false;
			// Rebuilds the name from the view id, so it matches entries only when the JSON id had
			// the form "id_<number>": for "id_12" the name is "id_12".
			String nameValue = "id_"+ratingBar.getId();
			ratingBar.setRating(0);
			
			boolean isMandatory = false;
			int index = 0;
			// If the name appears more than once, index ends on the last match.
			for (int j = 0; j < mandatoryValues.size(); j++) 
			{
				if (mandatoryValues.get(j).getName().equals(nameValue))
				{
					isMandatory = true;
					index = j;
				} 
			}
			
			for (int i = 0; i < values.size(); i++)
			{
				if (values.get(i).getName().equals(nameValue))
				{
					values.set(i, new BasicNameValuePair(nameValue,""));
					isContainID = true;
					
					if (isMandatory) 
					{
						mandatoryValues.set(index, new BasicNameValuePair(nameValue,""));
					} 
				}
			}

			// Adds a blank entry when the submit list had none for this field.
			if (!isContainID) 
			{
				values.add(new BasicNameValuePair(nameValue,""));
				
				if (isMandatory) 
				{
					mandatoryValues.set(index, new BasicNameValuePair(nameValue,""));
				} 
			}
		}
	}

	// Rethrows any throwable, checked ones included, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
