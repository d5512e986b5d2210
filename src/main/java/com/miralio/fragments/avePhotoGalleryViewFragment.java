/*
 * Shows a grid of images whose URLs come from the "images" array in the "jObj" argument, but only
 * when NetworkHelper reports a connection. Without one, a toast is shown and the grid gets no
 * adapter. Each URL is stored in imageUrls and registered with ImageCache under its index. The
 * array is then handed to ImageGridAdapter with the shared ImageLoader instance and display
 * options that use the no_image drawable for stub, empty and failed images. The grid's click
 * listener receives this fragment, and startImagePagerActivity sends the whole URL array plus a
 * position to ImagePagerActivity.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.activities.ImageCache;
import com.miralio.activities.ImagePagerActivity;
import com.miralio.adapters.ImageGridAdapter;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class avePhotoGalleryViewFragment extends Fragment {
	
	private MiraLioApplication app;
	private GridView gridView;
	private ProgressDialog progressDialog;
	private NetworkHelper networkHelper;
	RelativeLayout layout;

	String[] imageUrls = null;
	public JsonHelper helper = new JsonHelper();
	/**
	 * Static, so the last parsed gallery is shared across instances.
	 */
	public static JSONObject galleryData = null;
	public JSONArray images;
	DisplayImageOptions displayOptions;
	int screenId = 0;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	
	// Opens the image pager at the given position
	static void startImagePagerActivity(avePhotoGalleryViewFragment fragment, int position) {
		// imageUrls is sent as it is, so it is null if the JSON was never parsed.
		Intent intent = new Intent(fragment.getActivity(), ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", fragment.imageUrls);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		fragment.startActivity(intent);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View rootView = inflater.inflate(R.layout.gallery, container, false);
		networkHelper = new NetworkHelper(getActivity());
		Bundle bundle = getArguments();
		
		
		// The dialog is configured here but never shown in this method.
		progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		
		
		
		layout = (RelativeLayout) rootView.findViewById(R.id.gallery_layout);
		app = ((MiraLioApplication)getActivity().getApplication());
		
		
		// The refresh button or stats, the JSON parsing and the grid setup all happen only inside
		// this connected branch.
		if (networkHelper.isConnected()) {
			//Show refresh button or display stats
			if(MiraLioApplication.isLiveMode){
				((AveActivity) getActivity()).setRelativeLayoutRefreshButton(getActivity(), layout, getActivity().getIntent(), getActivity());
				
			} else{
				((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
			}
			
					
			
			screenId = bundle.getInt("screenId");
			
			gridView = (GridView)rootView.findViewById(R.id.gallery_grid_view);
			try {
				// On a JSONException, imageUrls stays null if parsing failed before the array was
				// created. If it failed partway through the loop, the later slots hold null. The
				// adapter receives either form.
				galleryData = new JSONObject(bundle.getString("jObj"));
				images = galleryData.getJSONArray("images");

				imageUrls = new String[images.length()];
				for (int i = 0; i < images.length(); i++) {
					JSONObject imageData = images.getJSONObject(i);
					imageUrls[i] = imageData.getString("URL");
					// The index passed to ImageCache matches the URL's position in imageUrls,
					// which is also its grid position.
					ImageCache.addImage(imageUrls[i], i);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			 // Memory and disc caching are both off, so each displayed image is fetched again.
			 // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888.
			 displayOptions = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.no_image)
					.showImageForEmptyUri(R.drawable.no_image)
					.showImageOnFail(R.drawable.no_image).cacheInMemory(false)
					.cacheOnDisc(false).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			ImageGridAdapter imageGridAdapter = new ImageGridAdapter(getActivity(), imageUrls, imageLoader, displayOptions, getActivity().getLayoutInflater());
			gridView.setAdapter(imageGridAdapter);
			gridView.setOnItemClickListener(new PhotoGalleryItemClickListener(this));
			
			
			


			
		} else {
			// Uses the application context for the toast so it does not hold on to the activity.
			Toast.makeText(
					getActivity().getApplicationContext(), 
					getResources().getString(R.string.please_check_your_internet_connection), 
					Toast.LENGTH_LONG)
					.show();
		}
		return rootView;
	}

	

	
	
	
	

}
