/*
 * Binds a list of RssItem objects to rss_list_item rows through RssViewHolder, styled from the
 * settings JSON. Each getView starts an RssImageLoadTask that fills the row's thumbnail from the
 * item's guid. The adapter owns an LruCache of thumbnails keyed by URL, which those tasks read and
 * fill from background threads. The cell background and typeface load when a row is first
 * inflated. In live mode a missing background file is fetched first.
 */
package com.miralio.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.util.ImageLoader;
import com.miralio.views.RssItem;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class RssListAdapter extends BaseAdapter
{
   private static LayoutInflater inflater;
   public ArrayList<RssItem> items;
   private Activity activity;
   public ImageLoader imageLoader;
   public JsonHelper helper;
   public JSONObject settings;
   public FileDownloader downloader;
   public MiraLioApplication application;
   private Drawable cellBackground;
   public Context context;
   private Typeface typeface;
   /**
    * LruCache synchronizes its get and put, and this cache is reached from both the UI thread and
    * image tasks.
    */
   private LruCache<String, Bitmap> bitmapCache;
   private ScreenHelper screenHelper;

   static {
 	  inflater = null;
   }

   public RssListAdapter(Activity activity, ArrayList<RssItem> items, JSONObject settings, Context context) {
      super();
      this.downloader = new FileDownloader();
      this.application = new MiraLioApplication();
      this.cellBackground = null;
      this.typeface = null;
      this.activity = activity;
      this.items = items;
      RssListAdapter.inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      this.imageLoader = new ImageLoader(this.activity.getApplicationContext());
      screenHelper = new ScreenHelper(context);
      this.helper = new JsonHelper();
      this.settings = settings;
      this.context = context;
      // The cache budget is an eighth of the max heap, in KB, the same unit as
      // RssThumbnailCache.sizeOf. A 64 MB heap gives 65536 / 8 = 8192 KB.
      final int cacheSize = ((int)(Runtime.getRuntime().maxMemory() / 1024)) / 8;
      this.bitmapCache = new RssThumbnailCache(this, cacheSize);
   }

   public final void addBitmapToMemoryCache(String key, Bitmap bitmap) {
      // A key is stored only once; an existing entry is kept. Data that is no image gives no
      // bitmap, and the cache takes none.
      if(bitmap != null && this.getBitmapFromMemCache(key) == null) {
         this.bitmapCache.put(key, bitmap);
      }
   }

   /**
    * Returns null when the URL is not cached.
    */
   public final Bitmap getBitmapFromMemCache(String key) {
      return this.bitmapCache.get(key);
   }

   public final int getCount() {
      return this.items.size();
   }

   public final Object getItem(int position) {
      return Integer.valueOf(position);
   }

   public final long getItemId(int position) {
      return ((long)position);
   }

   public final View getView(int position, View view, ViewGroup parent) {
	  RssViewHolder holder;
      if(view == null) {
         view = RssListAdapter.inflater.inflate(R.layout.rss_list_item, null);
         // The typeface and background load together and are retried on each new inflation until
         // both are set. The background name is read first, so a missing tableFontName throws
         // before the background is set.
         if(this.cellBackground == null || this.typeface == null) {
            try {
               String cellBgName = this.settings.getJSONObject("tableCellBackground").getString("name");
               this.typeface = Typeface.createFromAsset(this.context.getAssets(), "fonts/" + this.settings.getString("tableFontName") + ".ttf");
               String path = MiraLioApplication.imageDirectoryPath + "/" + cellBgName + ".png";
               // In live mode the background is requested from tableCellBackground.imageURL when
               // no file exists yet at the local path.
               if(MiraLioApplication.isLiveMode) {
            	   File file = new File(path);
                   if(!file.exists()) {
                       this.downloader.downloadImageFromUrl(this.settings.getJSONObject("tableCellBackground").getString("imageURL"));
                   }
               }

               this.cellBackground = this.downloader.ImageFromPath(path);
            }
            catch(JSONException e) {
            	e.printStackTrace();
            }
         }

         view.setBackgroundDrawable(this.cellBackground);
         // The holder is made once per inflated view and kept in its tag; recycled views reuse it.
         holder = new RssViewHolder(this, view);
         view.setTag(holder);
      }
      else {
         holder = (RssViewHolder)view.getTag();
      }

      android.view.ViewGroup.LayoutParams params = holder.image.getLayoutParams();
      try {
         // Recording the position lets a task started for this view's earlier row see that the row
         // has moved on.
         holder.position = position;
         if(!this.settings.getString("tableFontSize").equals("null")) {
            holder.title.setTextSize(((float)this.settings.getInt("tableFontSize")));
         }

         holder.title.setTypeface(this.typeface);
         // The text color is always applied, and getJSONObject throws unless tableTextColor is an
         // object.
         int textColor = this.screenHelper.getColor(this.settings.getJSONObject("tableTextColor"));
         holder.title.setTextColor(textColor);

         if(!this.settings.getString("tableRowHeight").equals("null")) {
        	 DisplayMetrics displaymetrics = new DisplayMetrics();
             ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
             int deviceHeight = displaymetrics.heightPixels;
        	
            // Unlike the content list, no tab bar height is removed. A 1280 px screen,
            // tableRowHeight 60 and a baseHeight of 480 give a 160 px row and a 155 px image.
            int height = Math.round(deviceHeight * Integer.parseInt(this.settings.getString("tableRowHeight")) / MiraLioApplication.baseHeight);
            view.setMinimumHeight(height);
            params.height = height - 5;
            params.width = height - 5; 
         }
         else {
        	 // This fallback casts the activity to AveActivity, so it needs that activity type.
        	 params.width = ((AveActivity)this.activity).getHeightForDevice(80);
        	 params.height = ((AveActivity)this.activity).getHeightForDevice(80); 
         }
      } catch (JSONException e) {
    	 e.printStackTrace();
      }
         holder.image.setLayoutParams(params);
         RssItem item = new RssItem();
         item = this.items.get(position);
         String imageURL = item.guid;
         holder.title.setText(item.title);
         // Empty URLs hide the image now; the task started below also hides it and turns off the
         // spinner.
         if(imageURL == null || imageURL.equals("")) {
            holder.image.setVisibility(View.GONE);
         }

         // A task starts on every bind, including recycled rows; the position check in the task
         // drops results meant for an earlier row.
         new RssImageLoadTask(this, imageURL, position).execute(new RssViewHolder[]{holder});
         return view;
   }
}
