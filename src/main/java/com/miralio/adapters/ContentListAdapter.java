/*
 * Turns a list of string maps into content_list_item rows. Each row shows a title with clickable
 * web links, an optional image read from the img_url path, and an arrow only when the row has a
 * target screen. Styling comes from the settings JSON: font size, font face from assets, text
 * color, row height and cell background. Each style is applied only when its key's string value is
 * not "null". Row and image sizes scale the device's pixel height against
 * MiraLioApplication.baseHeight. getItem and getItemId return the position itself.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.util.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class ContentListAdapter extends BaseAdapter
{
   /**
    * The inflater is static, so each new adapter replaces the one every instance uses.
    */
   private static LayoutInflater inflater;
   public JsonHelper helper;
   private ArrayList<HashMap<String, String>> items;
   private Activity activity;
   public ImageLoader imageLoader;
   public JSONObject settings;
   public Context context;
   public FileDownloader downloader = new FileDownloader();
   public MiraLioApplication application = new MiraLioApplication();
   private Drawable cellBackground = null;
   private ScreenHelper screenHelper;

   static {
	  inflater = null;
   }

   public ContentListAdapter(Activity activity, ArrayList<HashMap<String, String>>  items, JSONObject settings, Context context) {
      this.activity = activity;
      this.items = items;
      inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      imageLoader = new ImageLoader(this.activity.getApplicationContext());
      helper = new JsonHelper();
      this.settings = settings;
      this.context = context;
   }

	@Override
	public final int getCount() {
		return this.items.size();
	}

	@Override
	public final Object getItem(int position) {
		return Integer.valueOf(position);
	}

	@Override
	public final long getItemId(int position) {
		return ((long)position);
	}

   @Override
   public final View getView(int position, View view, ViewGroup parent)
   {
	  String cellBgName = null;
      // Only new rows are inflated; recycled views keep their layout, and all styling below is
      // reapplied on each call.
      if(view == null) {
         view = inflater.inflate(R.layout.content_list_item, null);
      }
      
      screenHelper = new ScreenHelper(context);

      TextView title = (TextView)view.findViewById(R.id.content_list_title);
      ImageView image = (ImageView)view.findViewById(R.id.content_list_image);
      ImageView arrow = (ImageView)view.findViewById(R.id.arrow_image);
 
      android.view.ViewGroup.LayoutParams params = image.getLayoutParams();
      try
      { 
    	  // Each key is read as a string first, so the text "null" skips that setting. getString
    	  // throws on a missing key, which jumps to the catch and leaves the remaining styling for
    	  // this row unapplied.
    	  if(!settings.getString("tableCellBackground").equals("null"))
    	  cellBgName = settings.getJSONObject("tableCellBackground").getString("name");
    	  
        if(!settings.getString("tableFontSize").equals("null")) {
        	title.setTextSize(settings.getInt("tableFontSize"));
          }
    	  
        if(!settings.getString("tableFontName").equals("null")) {
        	Typeface typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + settings.getString("tableFontName") + ".ttf");
        	title.setTypeface(typeface);
          }
        
        if(!settings.getString("tableTextColor").equals("null")) {
        	int textColor = this.screenHelper.getColor(settings.getJSONObject("tableTextColor"));
        	title.setTextColor(textColor);
          }
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        int deviceHeight = displaymetrics.heightPixels;
   
        if(!this.settings.getString("tableRowHeight").equals("null")) {
        	// With the tab bar active its height is removed before scaling. For example, a 1280 px
        	// screen, an 80 px tab bar, tableRowHeight 60 and a baseHeight of 480 give 1200 * 60 /
        	// 480 = 150 px.
        	int height = (MiraLioApplication.getTabActive()? Math.round((deviceHeight - MiraLioApplication.getTabHeight()) * Integer.parseInt(this.settings.getString("tableRowHeight")) / MiraLioApplication.baseHeight): Math.round(deviceHeight * Integer.parseInt(this.settings.getString("tableRowHeight")) / MiraLioApplication.baseHeight));
        	view.setMinimumHeight(height); 
        	// The image ignores the tab bar and tableRowHeight: it is 45 units of the full height
        	// less 5 px. With the numbers above that is 1280 * 45 / 480 - 5 = 115 px square.
        	params.height = (Math.round(deviceHeight * 45 / MiraLioApplication.baseHeight)) - 5;
        	params.width = (Math.round(deviceHeight * 45 / MiraLioApplication.baseHeight)) - 5;
          }
        else {
        	// Without tableRowHeight the row takes 45 units of the full height, and the image is 5
        	// px smaller than the row each way.
        	int height = (Math.round(deviceHeight * 45 / MiraLioApplication.baseHeight));
        	view.setMinimumHeight(height);
        	params.height = height - 5;
        	params.width = height -5; 
          }
        

        
      } catch (JSONException e) {
   		e.printStackTrace();
	  }
      image.setLayoutParams(params);
      
      // The background is loaded from imageDirectoryPath/<name>.png on the first row only, then
      // shared by every later row of this adapter.
      if(cellBackground == null) {
       	 String path = MiraLioApplication.imageDirectoryPath + "/" + cellBgName + ".png";
       	 cellBackground = downloader.ImageFromPath(path);
         }
         
         view.setBackgroundDrawable(cellBackground);

      HashMap<String, String> item = new HashMap<String, String>();
      item = this.items.get(position);
      
      // screen_id must parse as an integer; a missing or non-numeric value throws here. The value
      // -1 means no target screen, so the arrow is hidden.
      if(Integer.parseInt(item.get("screen_id")) == -1){
        	arrow.setVisibility(View.GONE);
        }
      else { 
    		arrow.setVisibility(View.VISIBLE);
        }
      if(item.get("img_url") == null) {
        	image.setVisibility(View.GONE);
         }
      else {
    		image.setVisibility(View.VISIBLE);
         }
      
      // Auto-linking is set before the text so web addresses in the title become links.
      title.setAutoLinkMask(Linkify.WEB_URLS);
      title.setText(item.get("title"));
      if(item.get("img_url") != null) {
      // img_url is passed to ImageFromPath like the background path, so it is read as a file path.
      Drawable imageDrawable = downloader.ImageFromPath(item.get("img_url"));
      image.setImageDrawable(imageDrawable);
      }
      return view;
   }

}
