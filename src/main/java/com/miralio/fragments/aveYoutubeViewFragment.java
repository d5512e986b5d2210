/*
 * Shows a list of YouTube videos. onCreateView inflates the layout and either adds the live-mode
 * refresh button to the overlay or calls ScreenDisplayStats. On each resume while online, onResume
 * parses the "jObj" argument into the static videoJson and sets the list background from it. It
 * then turns each "tableItems" entry into a row map for VideoListAdapter and records its URL in
 * videoUrls, and item clicks go to a listener that receives this fragment. Offline, it shows a
 * toast and finishes the host activity.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.adapters.VideoListAdapter;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveYoutubeViewFragment extends Fragment {
	/** The main view */
    private View rootView;
    /**Holds JSON data of selected Video gallery data*/
    public static JSONObject videoJson = null;
    /** JsonArray object that holds youtube video URLs */
    public JSONArray videoItems;
    /** {@code String[]} which holds youtube urls */
    public String[] videoUrls;

    private VideoListAdapter videoAdapter;
    private ListView videoList;
    private NetworkHelper networkHelper;
    private RelativeLayout overlayLayout;
    private Bundle extras;
    public FileDownloader fileDownloader = new FileDownloader();
	public JsonHelper jsonHelper = new JsonHelper();
	public int maxItems = 10;
	public Drawable background = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.video_list, container, false);
        networkHelper=new NetworkHelper(getActivity());
        extras = getArguments();
        overlayLayout = (RelativeLayout) rootView
				.findViewById(R.id.video_relative_overlay);
        if(MiraLioApplication.isLiveMode){
			((AveActivity) getActivity()).setRelativeLayoutRefreshButton(getActivity(), overlayLayout, getActivity().getIntent(), getActivity());			
		} else {
			((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
		}
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // feeds is created fresh on every resume, so rows from an earlier resume are never carried
        // over.
        ArrayList<HashMap<String, String>> feeds = new ArrayList<HashMap<String, String>>();
        if(networkHelper.isConnected()){
        	try {
        		// videoJson is static; a malformed "jObj" throws here, so it keeps its earlier
        		// value, and the adapter below still receives that value.
        		videoJson = new JSONObject(extras.getString("jObj"));

        		LinearLayout videoLayout = (LinearLayout) rootView
        				.findViewById(R.id.video_layout);
			    ((AveActivity) getActivity()).setLinearListBackground(getActivity(),videoLayout,videoJson);
        		videoItems = videoJson.getJSONArray("tableItems");
				// videoUrls is sized to every item before the loop, so it matches the rows
				// position for position: with 3 items, row 1's URL is videoUrls[1].
				videoUrls = new String[videoItems.length()];
				// looping through all videos
				for (int i = 0; i < videoItems.length(); i++) {
					JSONObject video = videoItems.getJSONObject(i);

					// Every item needs youtubeURL, title, duration, subtitle and thumb, and a
					// missing key throws JSONException, ending the loop. With 4 items and the
					// third lacking "thumb", feeds holds 2 rows, while videoUrls[2] is already set
					// and videoUrls[3] stays null.
					String videoUrl = video.getString("youtubeURL");
					videoUrls[i] = video.getString("youtubeURL");
					String videoTitle = video.getString("title");
					String videoTime = video.getString("duration");
					String videoSubtitle = video.getString("subtitle");
					String thumb = video.getString("thumb");

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					map.put("video_url", videoUrl);
			        map.put("title", videoTitle);
			        map.put("subtitle", videoSubtitle);
			        map.put("duration", videoTime);
			        map.put("thumb_url", thumb);
			        
					
					// adding HashList to ArrayList
					feeds.add(map);
				}
        		
        	} catch (Exception e) {
				// Failures are only logged, and the list below is built from the rows gathered
				// before the failure.
				Log.d("aveYoutubeView", String.valueOf(e.getLocalizedMessage()));
			}
        	
        	videoList = (ListView) rootView
            		.findViewById(R.id.video_list);
    		// The adapter gets both the row maps and videoJson, which is null if no screen JSON
    		// has been parsed yet.
    		videoAdapter = new VideoListAdapter(getActivity(),
    				feeds, videoJson, getActivity());
    		videoList.setAdapter(videoAdapter);
    		
    		/***
    		 * Set OnItemClickListener for each item in the video list
    		 * */
    		videoList.setOnItemClickListener(new YoutubeItemClickListener(this));
        }else{
        	Toast.makeText(getActivity().getApplicationContext(),
        		    getResources().getString(R.string.please_check_your_internet_connection),
        		    Toast.LENGTH_LONG).show();
        	getActivity().finish();
        }	
    }
    
}
