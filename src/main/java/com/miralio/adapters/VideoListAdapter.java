/*
 * Builds video rows with a title, subtitle, duration and thumbnail from maps of strings, styled
 * from a JSON settings object. Rows are reused through a VideoViewHolder kept as the view tag.
 * Each bind records the row's position in the holder and starts a ThumbnailLoadTask, which reads
 * and fills this adapter's LRU bitmap cache keyed by thumbnail URL. The task draws into the holder
 * only if that position still matches. The cell background and typeface are loaded lazily when
 * rows are inflated.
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
import android.widget.ArrayAdapter;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.util.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoListAdapter extends ArrayAdapter {
	private Activity activity;
	private static LayoutInflater inflater = null;
	private ArrayList<HashMap<String, String>> items;
	public FileDownloader downloader;
	public ImageLoader imageLoader;
	private Drawable background;
	private Typeface typeface;
	public JSONObject settings;
	public Context context;
	private ScreenHelper screenHelper;

	private LruCache<String, Bitmap> bitmapCache;

	public VideoListAdapter(Activity act, ArrayList<HashMap<String, String>> data,
			JSONObject settings, Context context) {
		super(context, R.layout.video_list);
		this.background = null;
		this.downloader = new FileDownloader();
		this.typeface = null;

		activity = act;
		items = data;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = new ImageLoader(activity.getApplicationContext());
		screenHelper = new ScreenHelper(context);
		this.settings = settings;
		this.context = context;
		// Use an eighth of the available memory (in KB) for thumbnails.
		int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
		this.bitmapCache = new VideoThumbnailCache(this, cacheSize);
	}

	/**
	 * Keeps the first bitmap stored for a key, so a later bitmap for the same key is dropped
	 * instead of replacing it.
	 */
	public final void addBitmapToMemoryCache(String key, Bitmap bitmap) {
		// Data that is no image gives no bitmap, and the cache takes none.
		if (bitmap != null && getBitmapFromMemCache(key) == null)
			this.bitmapCache.put(key, bitmap);
	}

	/**
	 * Returns null on a miss. ThumbnailLoadTask uses the thumbnail URL as the key.
	 */
	public final Bitmap getBitmapFromMemCache(String key) {
		return this.bitmapCache.get(key);
	}

	public final int getCount() {
		return items.size();
	}

	public final Object getItem(int position) {
		return position;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		VideoViewHolder holder;
		View vi = convertView;
		if (vi == null) {
			vi = inflater.inflate(R.layout.video_list_item, null);

			// This check runs only while inflating a new row. Background and typeface are resolved
			// on the first inflation and tried again on later inflations while either is still
			// null.
			if (background == null || typeface == null) {
				try {
					String imageName = settings.getJSONObject(
							"tableCellBackground").getString("name");
					typeface = Typeface.createFromAsset(context.getAssets(),
							"fonts/" + settings.getString("tableFontName")
									+ ".ttf");
					String imagePath = MiraLioApplication.imageDirectoryPath + "/"
							+ imageName + ".png";
					if (MiraLioApplication.isLiveMode
							&& !new File(imagePath).exists()) {
						downloader.downloadImageFromUrl(settings.getJSONObject(
								"tableCellBackground").getString("imageURL"));
					}
					background = downloader.ImageFromPath(imagePath);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			vi.setBackgroundDrawable(background);

			// The holder caches the child views so recycled rows skip findViewById, and it travels
			// with the row as its tag.
			holder = new VideoViewHolder(this, vi);
			vi.setTag(holder);
		} else {
			holder = (VideoViewHolder) vi.getTag();
		}

		ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();

		try {

			// Set before the thumbnail task starts, so a task finishing for an older position
			// leaves this row alone.
			holder.position = position;
			holder.title.setTextSize(settings.getInt("tableFontSize"));
			// Subtitle and duration use 75% of the table font size with integer math, so 18
			// becomes 13.
			holder.subtitle
					.setTextSize(settings.getInt("tableFontSize") * 75 / 100);
			holder.duration
					.setTextSize(settings.getInt("tableFontSize") * 75 / 100);
			holder.title.setTypeface(typeface);
			holder.subtitle.setTypeface(typeface);

			int textColor = screenHelper.getColor(settings
					.getJSONObject("tableTextColor"));
			int subtextColor = screenHelper.getLighterColor(settings
					.getJSONObject("tableTextColor"));

			holder.title.setTextColor(textColor);
			holder.subtitle.setTextColor(textColor);
			holder.duration.setTextColor(subtextColor);

			// A configured tableRowHeight is a design height scaled by screen height over
			// baseHeight. For example, 1920 * 120 / 960 gives 240 px, which makes a square
			// thumbnail of 235 px. The text null selects the device-scaled 80 instead.
			if (!settings.getString("tableRowHeight").equals("null")) {
				// Here the context must be an Activity, and in the else branch the activity must
				// be an AveActivity.
				DisplayMetrics metrics = new DisplayMetrics();
				((Activity) context).getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);
				int height = Math.round(metrics.heightPixels
						* Integer.parseInt(settings.getString("tableRowHeight"))
						/ MiraLioApplication.baseHeight);
				vi.setMinimumHeight(height);
				params.height = height - 5;
				params.width = height - 5;
			} else {
				params.width = ((AveActivity) activity).getHeightForDevice(80);
				params.height = ((AveActivity) activity).getHeightForDevice(80);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		holder.thumbnail.setLayoutParams(params);
		HashMap<String, String> entry = new HashMap<String, String>();

		entry = items.get(position);
		String thumbnailURL = null;
		// The duration is in whole seconds, so 125 gives 2 and 5, shown as 2:05. A missing or
		// non-numeric value throws NumberFormatException.
		int minute = Integer.parseInt(entry.get("duration")) / 60;
		int second = Integer.parseInt(entry.get("duration")) - (minute * 60);
		thumbnailURL = entry.get("thumb_url");
		if (second < 10) {
			holder.duration.setText(minute + ":0" + second);
		} else {
			holder.duration.setText(minute + ":" + second);
		}
		holder.title.setText(entry.get("title"));
		holder.subtitle.setText(entry.get("subtitle"));

		// With a scaled row height under 305 px, the thumbnail is under 300 px tall and the
		// subtitle is hidden.
		if (holder.thumbnail.getLayoutParams().height < 300) {
			holder.subtitle.setVisibility(View.GONE);
		}

		// A task starts on every bind, even for a cached URL, because the cache lookup happens in
		// the task's background step.
		new ThumbnailLoadTask(this, thumbnailURL, position)
				.execute(new VideoViewHolder[] { holder });

		return vi;
	}
}
