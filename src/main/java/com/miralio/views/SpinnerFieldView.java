/*
 * Builds a form field that pairs an HTML label with a drop-down of the given options. It registers
 * the field in the form's shared submit and mandatory lists under its JSON id, with an empty
 * value. The adapter holds a blank placeholder first and then the options in order, so an option's
 * drop-down position is one more than its array index. A SpinnerPostRunnable holding both lists is
 * posted to the spinner. setValue selects an option by exact text or returns to the placeholder.
 */
package com.miralio.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.miralio.activities.AveActivity;
import com.miralio.layouts.Forms;
import com.miralio.mobi72817677156.R;
import com.miralio.widget.FormFieldBase;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class SpinnerFieldView extends FormFieldBase
{
	protected String[] options;
	protected TextView titleView;
	protected Spinner spinner;
	/**
	 * Maps each option's text to its array index as a string, not to its adapter position. With
	 * options {"A","B"} it holds A→"0" and B→"1", while the adapter holds " ", "A", "B".
	 */
	protected Map<String, String> optionIndex;
	/**
	 * Static, so every instance shares it and the most recently built field sets it.
	 */
	protected static String fieldId;
	protected static String defaultValue;
	protected ArrayAdapter<String> spinnerAdapter;
	private int index;
	private boolean firstLoad = true;
	private int loadCount = 0;
	private List<NameValuePair> values;
	public SpinnerFieldView(Context context, String labelText, String[] options, Drawable imageDrawable, Typeface font, int fontColor, int fontSize, int id, String mandatory, List<NameValuePair> submitValues, final JSONObject item, final List<NameValuePair> mandatoryValues, AveActivity activity)
	{
		super(context, labelText, imageDrawable, id, activity, "selection");
		try
		{
			values = submitValues;
			fieldId = item.getString("id");
			defaultValue = item.getString("value");
			index = submitValues.size() + 1;
			loadCount++;
			String[] fieldInfo = fieldId.split("_");
			// The id must be underscore-separated with an integer second part: "id_7" gives view
			// id 7.
			int viewId = Integer.parseInt(fieldInfo[1]);
			
			try 
			{
				// Starts with an empty value, so an untouched spinner submits nothing.
				submitValues.add(new BasicNameValuePair(item.getString("id"), ""));
			} 
			catch (JSONException e) 
			{
				e.printStackTrace();
			}
			
			if(mandatory.equals("YES"))
			{
				mandatoryValues.add(new BasicNameValuePair(item.getString("id"),""));
				labelText = labelText+"<font color="+context.getString(R.string.mandatory_color)+">*</font>";
			}
			LinearLayout.LayoutParams vwParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			vwParams.setMargins(0,0,0,0);
			
			this.options = options;
			titleView = new TextView(context);
			titleView.setText(Html.fromHtml(labelText));
			titleView.setLayoutParams(Forms.labelLayoutParams);
			titleView.setTypeface(font);
			titleView.setTextColor(fontColor);
			titleView.setTextSize(fontSize);
			spinner = new Spinner(context);
			spinner.setId(viewId);
			spinner.setLayoutParams(vwParams);
			optionIndex = new HashMap<String, String>();
			String option;
			spinnerAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
			spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			// The placeholder sits at position 0 and is selected below without animation, so no
			// real option is chosen at first.
			spinnerAdapter.add(" ");
			spinner.setAdapter(spinnerAdapter);
			spinner.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_spinner));
			spinner.setSelection(0, false);
			// The runnable is queued on the view rather than run here, and it receives both lists.
			spinner.post(new SpinnerPostRunnable(this, mandatoryValues, submitValues));
			
			try { 
				// If option texts repeat, optionIndex keeps only the last index, while the adapter
				// lists every copy.
				for (int i = 0; i < options.length; i++) 
				{
					String indexS = Integer.toString(i);
					option = options[i];
					spinnerAdapter.add(option);
					optionIndex.put(option, indexS);
				}
			} 
			catch (Exception e) 
			{
	
			}
			fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
			fieldLayout.addView(titleView);
			fieldLayout.addView(spinner);

		}
		catch (Throwable e) 
		{
			// Failures such as a missing JSON key or a malformed id are rethrown unchanged.
			throw SpinnerFieldView.<RuntimeException>sneakyThrow(e);
		}
	}
	public final void setValue(String value)
	{
		try 
		{
			// A missing value selects the placeholder; the loop below then normally finds no
			// match.
			if(value == null || value.isEmpty() || value.equals("null"))
			{
				spinner.setSelection(0);
			}
			
			for (int i = 0; i < options.length; i++) 
			{
				String option = options[i];
				// The match is exact and case-sensitive, so a value matching no option leaves the
				// current selection as it is. getPosition returns the first adapter position that
				// holds the text.
				if(option.equals(value))
				{
					spinner.setSelection(spinnerAdapter.getPosition(option));
				}
			}
		} 
		catch (Exception e) 
		{
			// Errors are only logged, and the selection stays wherever it was when the error
			// occurred.
			Log.i("Formworks", String.valueOf(e.getMessage()));
		}
	}

	// Rethrows any throwable, checked ones included, without wrapping it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}
}
