/*
 * Shows a photo gallery grid built from the intent's "jObj" JSON when the device has a network
 * connection. Each image's "URL" is collected into imageUrls and passed to ImageCache.addImage
 * along with its index. The grid is then backed by PhotoGalleryAdapter and clicks are handled by
 * GalleryItemClickListener. startImagePagerActivity opens ImagePagerActivity with the whole URL
 * array and a start position. Without a connection, only a toast is shown and no grid is set up.
 */
package com.miralio.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class avePhotoGalleryView extends AveActivity {

	public JSONArray images;
	/**
	 * Static, so it keeps the last parsed gallery object beyond this activity instance.
	 */
	public static JSONObject galleryData = null;
	private GridView gridView;
	DisplayImageOptions imageOptions;
	private NetworkHelper networkHelper = new NetworkHelper(this);
	RelativeLayout galleryLayout;
	String[] imageUrls = null;
	public JsonHelper helper = new JsonHelper();
	ImageLoader imageLoader = ImageLoader.getInstance();

	int selectedPosition = 0;

	// Opens the full-screen pager at the given image position
	static void startImagePagerActivity(avePhotoGalleryView activity, int position) {
		Intent intent = new Intent(activity, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", activity.imageUrls);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		activity.startActivity(intent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.gallery);
		galleryLayout=(RelativeLayout)findViewById(R.id.gallery_layout); 
		application = (MiraLioApplication) getApplication();
		if (networkHelper.isConnected() == true) {
			if (MiraLioApplication.isLiveMode == true) {
				setRelativeLayoutRefreshButton(context, galleryLayout, getIntent(), this);
			} else {
				ScreenDisplayStats(this);
			}
			// getInt returns 0 when the "screenId" extra is absent. The string round trip leaves
			// the value unchanged.
			selectedPosition = Integer.parseInt(getIntent().getExtras().getInt("screenId") + "");
			gridView = (GridView) findViewById(R.id.gallery_grid_view);
			try {
				galleryData = new JSONObject(getIntent().getStringExtra("jObj"));
				if (getActionBar() != null) {	
					getActionBar().setDisplayShowHomeEnabled(false);
					getActionBar().setTitle(getLocalizedTitle(this, galleryData.getString("title")));
					getActionBar().setBackgroundDrawable(new ColorDrawable(MiraLioApplication.getActionBarColor()));
					centerActionBarTitle(this);
				}
				// imageUrls has one slot per JSON image, in JSON order, so grid positions and
				// pager positions match array indices.
				images = galleryData.getJSONArray("images");
				imageUrls = new String[images.length()];
				for(int i=0; i<images.length(); i++) {
					JSONObject image = images.getJSONObject(i);
					imageUrls[i] = image.getString("URL");
					ImageCache.addImage(imageUrls[i], i);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	

			gridView.setAdapter(new PhotoGalleryAdapter(this));
			gridView.setOnItemClickListener(new GalleryItemClickListener(this));

			// The options are built after the adapter is set. Memory and disk caching are off, and
			// RGB_565 uses 2 bytes per pixel instead of 4, so a 1000×1000 image takes about 2 MB
			// rather than 4 MB.
			this.imageOptions = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.no_image)
			.showImageForEmptyUri(R.drawable.no_image)
			.showImageOnFail(R.drawable.no_image)
			.cacheInMemory(false)
			.cacheOnDisc(false)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

		} else {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
		}

	}

}
