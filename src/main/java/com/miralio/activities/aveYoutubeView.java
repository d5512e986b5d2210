/*
 * Lists the videos described in the screen JSON. onCreate sets the layout and adds a refresh
 * button in live mode or records display stats otherwise. onResume parses the jObj extra, styles
 * the action bar and background, and reads each tableItems entry into videoUrls and a row map of
 * URL, title, subtitle, duration and thumb. It then binds the rows to a VideoListAdapter with a
 * click listener. When offline, it shows a message and finishes.
 */
package com.miralio.activities;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.adapters.VideoListAdapter;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveYoutubeView extends AveActivity {

	private NetworkHelper networkHelper = new NetworkHelper(this);
	public FileDownloader fileDownloader = new FileDownloader();
	public JsonHelper dataHelper = new JsonHelper();
	public int tweetCount = 10;
	public Drawable defaultBackground = null;
	private ListView videoList;
	private RelativeLayout overlayLayout;
	/**
	 * Static, so the last parsed screen data is shared across instances and survives this
	 * activity.
	 */
	public static JSONObject tableJson = null;
	private VideoListAdapter videoAdapter;
	/**
	 * videoUrls[i] matches list row i, because both are filled in the same loop.
	 */
	public String[] videoUrls;
	public JSONArray tableItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_list);
		overlayLayout=(RelativeLayout)findViewById(R.id.video_relative_overlay);
		if(MiraLioApplication.isLiveMode){
			setRelativeLayoutRefreshButton(context, overlayLayout, getIntent(),this);	
		}else{
			ScreenDisplayStats(this);	
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// The list is rebuilt on every resume from the same intent extra, so returning to the
		// screen does not duplicate rows.
		if (networkHelper.isConnected()) {


			try {

			// A missing or invalid jObj throws here. The catch below then leaves the list empty,
			// and the adapter gets the previous tableJson.
			tableJson = new JSONObject(getIntent().getStringExtra("jObj"));

			if (getActionBar() != null) {
				getActionBar().setDisplayShowHomeEnabled(false);
				getActionBar().setTitle(
						getLocalizedTitle(this, tableJson.getString("title")));
				getActionBar().setBackgroundDrawable(
						new ColorDrawable(MiraLioApplication
								.getActionBarColor()));
				centerActionBarTitle(this);
			}
			
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.video_layout);
			setLinearListBackground(this, linearLayout, tableJson);


			// Each entry needs youtubeURL, title, duration, subtitle and thumb. A missing key
			// throws and stops the loop.
			tableItems = tableJson.getJSONArray("tableItems");
			videoUrls = new String[tableItems.length()];
			// For example, if item 2 of 4 lacks a thumb, rows 0 and 1 are shown, and videoUrls
			// keeps length 4 with only the first three slots filled.
			for (int i = 0; i < tableItems.length(); i++) {
				JSONObject json_data = tableItems.getJSONObject(i);
				videoUrls[i] = json_data.getString("youtubeURL");
				String youtubeURL = json_data.getString("youtubeURL");
				String title = json_data.getString("title");
				String duration = json_data.getString("duration");
				String subtitle = json_data.getString("subtitle");
				String thumbURL = json_data.getString("thumb");
				HashMap<String, String> hm = new HashMap<String, String>();
				hm.put("video_url", youtubeURL);
				hm.put("title", title);
				hm.put("subtitle", subtitle);
				hm.put("duration", duration);
				hm.put("thumb_url", thumbURL);
				list.add(hm);
			}
			} catch (Exception e) {
				// Errors are only logged, so the screen still shows whatever rows were built.
				Log.d("aveYoutubeView", String.valueOf(e.getLocalizedMessage()));
			}
			videoList = (ListView) findViewById(R.id.video_list);

			// The adapter gets the activity twice, once in each of its first and last parameters,
			// plus the row maps and the screen JSON.
			videoAdapter = new VideoListAdapter(aveYoutubeView.this, list,
					tableJson, aveYoutubeView.this);
			
			videoList.setAdapter(videoAdapter);
			videoList.setOnItemClickListener(new VideoItemClickListener(this));
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.please_check_your_internet_connection),
					Toast.LENGTH_LONG).show();
			// Closes the screen right after the offline message. The list setup above is skipped.
			finish();
		}
	}

}
