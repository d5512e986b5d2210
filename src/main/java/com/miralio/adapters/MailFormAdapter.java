/*
 * Shows a one-row list holding a single mail-address text, styled with the font, color and size
 * given to the constructor. The inflater, color, size and typeface are static. Each new instance
 * therefore restyles the rows of every other instance on their next bind, while the address text
 * stays per instance.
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

public final class MailFormAdapter extends BaseAdapter {
    private static LayoutInflater inflater;
    public static int textColor;
    public static int textSize;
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
        // The row is inflated only when no recycled row is given. The text and style are still
        // applied again on each bind.
        if (row == null)
            row = inflater.inflate(R.layout.form_mail, null);
        TextView mailText = (TextView) row.findViewById(R.id.mail_address);

        mailText.setText(text);
        mailText.setTypeface(typeface);
        mailText.setTextColor(textColor);
        // The int goes through TextView.setTextSize(float), so it is read as scaled pixels.
        mailText.setTextSize(textSize);

        return row;
    }

    public MailFormAdapter(Context ctx, String address, Typeface typeface, int color, int textSize) {
        inflater = (LayoutInflater) ctx
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = ctx;
        this.text = address;
        MailFormAdapter.textColor = (color);
        MailFormAdapter.textSize = (textSize);
        MailFormAdapter.typeface = typeface;

    }
}
