/*
 * Shows one phone number in a single form_phone row, with a given typeface, color and size. The
 * inflater and these three style fields are static. Building a second adapter therefore changes
 * the style and inflater used by every instance's row.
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

public final class PhoneFormAdapter extends BaseAdapter
{
   public static int textSize;
   public static Typeface typeface;
   public static int textColor;
   private static LayoutInflater inflater;
   public Context context;
   public MiraLioApplication application;
   public String text;

   static {
      PhoneFormAdapter.inflater = null;
      PhoneFormAdapter.textSize = 0;
   }

   public PhoneFormAdapter(Context ctx, String text, Typeface typeface, int textColor, int textSize) {
      super();
      this.application = new MiraLioApplication();
      PhoneFormAdapter.inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.context = ctx;
      this.text = text;
      PhoneFormAdapter.textColor = textColor;
      PhoneFormAdapter.textSize = textSize;
      PhoneFormAdapter.typeface = typeface;
   }

   /**
    * Always one row, whatever the data.
    */
   public final int getCount() {
      return 1;
   }

   public final Object getItem(int position) {
      return Integer.valueOf(position);
   }

   public final long getItemId(int position) {
      return ((long)position);
   }

   /**
    * A recycled view is reused, and the text and all three styles are set again on each call.
    */
   public final View getView(int position, View view, ViewGroup parent) {
      if(view == null) {
         view = PhoneFormAdapter.inflater.inflate(R.layout.form_phone, null);
      }

      TextView number = (TextView)view.findViewById(R.id.phone_number);
      number.setText(this.text);
      number.setTypeface(PhoneFormAdapter.typeface);
      number.setTextColor(PhoneFormAdapter.textColor);
      // The float overload of setTextSize treats the value as scaled pixels.
      number.setTextSize(((float)PhoneFormAdapter.textSize));
      return view;
   }
}
