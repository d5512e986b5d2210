/*
 * Builds a free-text form field: a label and an editable EditText. A TextChangedListener receives
 * this item along with the form's shared value lists. The constructor adds a blank entry keyed by
 * the JSON id to the values list. When isRequired is YES, it also adds one to the required list
 * and stars the label. The EditText id is the number after the underscore in that id. Unlike the
 * date and time fields, setValue changes only the shown text and leaves both lists alone.
 */
package com.miralio.views;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.Gravity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.miralio.activities.AveActivity;
import com.miralio.mobi72817677156.R;
import com.miralio.widget.FormFieldBase;

import java.lang.reflect.Field;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public final class TextFormItem extends FormFieldBase {
    protected EditText input;
    protected TextView label;
    /**
     * Static, so each text field built overwrites this value for every instance.
     */
    protected static String fieldId;
    protected static String fieldValue;
    private List<NameValuePair> values;

    public TextFormItem(Context context, String labelText, Drawable icon,
                        Typeface typeface, int textColor, int textSize, int id, String isRequired,
                        List<NameValuePair> valuesList, JSONObject json,
                        List<NameValuePair> requiredValuesList, AveActivity aveActivity) {
        super(context, labelText, icon, id, aveActivity, "editText");

        try {
            this.values = valuesList;
            TextFormItem.fieldId = json.getString("id");
            fieldValue = json.getString("value");

            // For id_7 this gives 7. An id with no underscore, or with non-digits after it, throws
            // and is rethrown unchanged below.
            int inputId = Integer.parseInt(TextFormItem.fieldId.split("_")[1]);

            try {
                valuesList.add(new BasicNameValuePair(json.getString("id"), ""));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // isRequired must be non-null; only the exact text YES adds a required entry and the
            // star markup.
            if (isRequired.equals("YES")) {
                requiredValuesList.add(new BasicNameValuePair(json
                        .getString("id"), ""));
                labelText += "<font color="
                        + context.getString(R.string.mandatory_color) + ">*</font>";
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            label = new TextView(context);
            label.setText(Html.fromHtml(labelText));
            label.setLayoutParams(layoutParams);
            label.setTypeface(typeface);
            label.setTextColor(textColor);
            label.setTextSize(textSize);
            input = new EditText(context);
            input.setId(inputId);
            input.setLayoutParams(layoutParams);
            // This white colour is replaced at once, because the next line sets the bordered
            // drawable as the background.
            input.setBackgroundColor(context.getResources().getColor(R.color.white));
            input.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.back_with_border));
            input.setImeOptions(EditorInfo.IME_ACTION_DONE);
            // Sets a custom cursor drawable through the hidden TextView field.
            try {
                // Reflection on a private framework field. Any failure, such as the field being
                // absent, is swallowed and the default cursor stays.
                Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                f.setAccessible(true);
                f.set(input, R.drawable.cursor_drawable);
            } catch (Exception ignored) {
            }
            input.setTypeface(typeface);
            input.setTextSize(textSize);
            input.setTextColor(context.getResources().getColor(R.color.black));
            input.setCursorVisible(true);
            // The watcher gets the required list and the values list along with this item.
            input.addTextChangedListener(new TextChangedListener(this,
                    requiredValuesList, valuesList));
            fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
            fieldLayout.addView(label);
            fieldLayout.addView(input);
        } catch (Throwable thrown) {
            // The generic rethrow lets checked exceptions such as JSONException leave the
            // constructor without a throws clause.
            throw TextFormItem.<RuntimeException>rethrow(thrown);
        }
    }

    @Override
    public final void setValue(String value) {
        // Comparing from the constant side means a null value does not throw here and goes
        // straight to setText.
        if (!"null".equals(value))
            input.setText(value);
        else
            input.setText("");
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so it cannot fail and the original Throwable
        // propagates as is.
        throw (T) thrown;
    }

}
