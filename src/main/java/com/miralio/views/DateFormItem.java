/*
 * Builds one date field of a form: a label plus an EditText that takes no typing and is driven by
 * date listeners. The constructor adds a blank entry keyed by the JSON id to the shared values
 * list. When isRequired is YES, it also adds one to the required list and appends a star to the
 * label. setValue finds those entries again by "id_" plus the EditText id, which matches only when
 * the JSON id has the form id_N. A constructor failure, checked or not, is rethrown unchanged.
 */
package com.miralio.views;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralio.activities.AveActivity;
import com.miralio.mobi72817677156.R;
import com.miralio.widget.FormFieldBase;

import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class DateFormItem extends FormFieldBase {
    protected EditText input;
    protected TextView label;
    /**
     * Static, so each date field built overwrites this value for every instance.
     */
    protected static String fieldId;
    protected static String fieldValue;
    Activity activity;
    List<NameValuePair> values;
    int year, month, day;
    DatePickerDialog.OnDateSetListener dateSetListener;
    List<NameValuePair> requiredValues;
    private int startIndex;

    public DateFormItem(Context context, String name, Drawable icon,
                        Typeface typeface, int textColor, int textSize, int id, String isRequired,
                        List<NameValuePair> valuesList, JSONObject json,
                        List<NameValuePair> requiredValuesList, AveActivity aveActivity) {
        super(context, name, icon, id, aveActivity, "date");
        try {
            dateSetListener = new DateSetListener(this);
            this.values = valuesList;
            this.requiredValues = requiredValuesList;
            DateFormItem.fieldId = json.getString("id");
            fieldValue = json.getString("value");
            // This records the list size before this field adds its entry. For example, with 3
            // entries already present, startIndex is 4 and this field's entry lands at index 3.
            this.startIndex = valuesList.size() + 1;

            this.activity = (Activity) context;

            final Calendar c = Calendar.getInstance();
            // For an id such as id_12, the text after the first underscore gives 12, which becomes
            // the EditText id. An id with no underscore, or with non-digits after it, throws here.
            int inputId = Integer.parseInt(DateFormItem.fieldId.split("_")[1]);

            try {
                valuesList.add(new BasicNameValuePair(json.getString("id"), ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // isRequired must be non-null; only the exact text YES counts. The star is HTML font
            // markup that Html.fromHtml renders in the label.
            if (isRequired.equals("YES")) {
                requiredValuesList.add(new BasicNameValuePair(json
                        .getString("id"), ""));
                name += "<font color="
                        + context.getString(R.string.mandatory_color) + ">*</font>";
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            label = new TextView(context);
            label.setText(Html.fromHtml(name));
            label.setLayoutParams(layoutParams);
            label.setTypeface(typeface);
            label.setTextColor(textColor);
            label.setTextSize(textSize);
            input = new EditText(context);
            input.setId(inputId);
            // TYPE_NULL plus non-focusable keeps the keyboard away, so the text changes only
            // through setValue or the date listeners.
            input.setInputType(InputType.TYPE_NULL);
            input.setFocusable(false);
            input.setLayoutParams(layoutParams);
            input.setTypeface(typeface);
            input.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.my_date_spinner));
            input.setTextSize(textSize);
            input.setTextColor(Color.BLACK);
            input.setOnClickListener(new DateClickListener(this, c));
            input.setOnFocusChangeListener(new DateFocusListener(this));
            fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
            fieldLayout.addView(label);
            fieldLayout.addView(input);
        } catch (Throwable thrown) {
            // The generic rethrow lets checked exceptions such as JSONException leave the
            // constructor without a throws clause.
            throw DateFormItem.<RuntimeException>rethrow(thrown);
        }
    }

    @Override
    public final void setValue(String value) {
        // The text "null" clears the field and blanks its entries; any other value is shown and
        // put into its entries.
        if (value.equals(null) || value.equals("null")) {
            input.setText("");
            // The key is rebuilt from the EditText id; id 12 gives id_12.
            String name = "id_" + String.valueOf(this.input.getId());
            boolean isRequired = false;
            int index_of_requiredValue = 0;
            boolean isContainID = false;
            // This keeps the index of the last required entry with this key. With no match,
            // isRequired stays false and index 0 is never used.
            for (int j = 0; j < this.requiredValues.size(); j++) {
                if (this.requiredValues.get(j).getName().equals(name)) {
                    isRequired = true;
                    index_of_requiredValue = j;
                }
            }
            // Blanks every values entry with the key, and for each match also blanks the required
            // entry found above.
            for (int i = 0; i < this.values.size(); i++) {
                if (this.values.get(i).getName().equals(name)) {
                    this.values.set(i, new BasicNameValuePair(name, ""));
                    if (isRequired)
                        this.requiredValues.set(index_of_requiredValue,
                                new BasicNameValuePair(name, ""));
                    isContainID = true;
                }
            }
            // If values lacked the key, a blank entry is appended so the field is still present in
            // the list.
            if (!isContainID) {
                this.values.add(new BasicNameValuePair(name, ""));
                if (isRequired)
                    this.requiredValues.set(index_of_requiredValue,
                            new BasicNameValuePair(name, ""));
            }
        } else {
            input.setText(value);
            // Writes the shown text into both lists under the same id_N key.
            FormFieldBase.putValue(values, "id_" + input.getId(), value);
            FormFieldBase.putValue(requiredValues, "id_" + input.getId(), value);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it cannot fail and the original Throwable
        // propagates as is.
        throw (T) thrown;
    }

}
