/*
 * Shows a one-row list holding a single label in the form_map layout, styled with the font, color
 * and size given to the constructor. The style fields are static and shared by all instances,
 * while the label text belongs to each instance.
 */
package com.miralio.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

public final class MapFormAdapter extends BaseAdapter {
    private static LayoutInflater inflater;
    public static int textSize;
    public static int textColor;
    public static Typeface typeface;
    public Context context;
    public MiraLioApplication app = new MiraLioApplication();
    public String text;

    public final int getCount() {
        return 1;
    }

    public final Object getItem(int position) {
        return Integer.valueOf(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View view, ViewGroup parent) {
        View row = view;
        if (row == null)
            row = inflater.inflate(R.layout.form_map, null);
        // The map_text view must exist in form_map, or the setText call below throws
        // NullPointerException.
        TextView mapText = (TextView) row.findViewById(R.id.map_text);

        mapText.setText(text);
        mapText.setTypeface(typeface);
        mapText.setTextColor(textColor);
        mapText.setTextSize(textSize);

        return row;
    }

    public MapFormAdapter(Context ctx, String label, Typeface typeface, int color, int textSize) {
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = ctx;
        this.text = label;
        // These this-qualified assignments write static fields, so the most recently constructed
        // MapFormAdapter sets the style for every instance.
        this.textColor = color;
        this.textSize = textSize;
        this.typeface = typeface;
    }
}
