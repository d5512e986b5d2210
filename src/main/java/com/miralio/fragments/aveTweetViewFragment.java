/*
 * Shows a Twitter account's tweets as a list. onCreateView inflates the layout, sets up the
 * live-mode refresh overlay or display stats, creates the Twitter4j client and shows a progress
 * dialog. Then, when online, onResume reads the screen JSON from the "jObj" argument into the
 * static tweetJson, fetches tweets through the host activity using its userName and tweetCount,
 * and fills the list adapter and the parallel text and id arrays. The follow menu item and list
 * item clicks go to listeners that receive this fragment. Offline, a toast is shown and the host
 * activity finishes.
 */
package com.miralio.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AuthorizationActivity;
import com.miralio.activities.AveActivity;
import com.miralio.adapters.TwitterListAdapter;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class aveTweetViewFragment extends Fragment {

	/** The main view */
	private View rootView;
	/** MiraLio Application holds MiraLio basic data */
	MiraLioApplication app;
	/** Text values of each tweet */
	public String[] tweetTexts;
	/** Twitter Ids of items which are shown in Tweets List */
	public Long[] tweetIds;
	/** JsonObject which holds selected Tweet Screen data */
	public static JSONObject tweetJson = null;
	/** MiraLio Twitter4j Twitter object variable */
	Twitter twitter;
	/** Twitter AccessToken */
	AccessToken accessToken = null;
	/** Protected ProgressDialog object for page loading dialog control */
	protected ProgressDialog progressDialog;
	/** MiraLio Tweet Adapter which is used for show tweets in list */
	private TwitterListAdapter tweetAdapter;
	/** Tweet list which is located in GUI, shows each tweet item in list */
	private ListView tweetList;
	/**
	 * Fragment arguments; onResume reads the "jObj" screen JSON from them again on each resume.
	 */
	private Bundle extras;
	public FileDownloader fileDownloader = new FileDownloader();
	private NetworkHelper networkHelper;
	/** Overlay layout has refresh and go to top button */
	private RelativeLayout overlayLayout;
	/** Basic JsonHelper class which is created miraLio */
	public JsonHelper jsonHelper = new JsonHelper();
	public int maxTweets = 10;
	public Drawable background = null;

	/** Twitter user's name (account name) */
	public String userName = null;

	/** Opens the Twitter authorization screen */
	void openAuthorization() {
		startActivity(new Intent(getActivity(), AuthorizationActivity.class));
	}

	/** Creates Screen Option Menu */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main_activity_actions, menu);
		MenuItem item = menu.findItem(R.id.twitter_follow_action);
		// The follow action's listener receives this fragment; userName on it stays null until
		// onResume has read the screen JSON.
		item.setOnMenuItemClickListener(new TwitterFollowMenuListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.twitter_list, container, false);
		// Required for onCreateOptionsMenu to be called for this fragment.
		setHasOptionsMenu(true);
		networkHelper = new NetworkHelper(getActivity());
		overlayLayout = (RelativeLayout) rootView
				.findViewById(R.id.twitter_relative_overlay);
		extras = getArguments();
		app = (MiraLioApplication) getActivity().getApplication();
		// Live mode puts the refresh button into the overlay layout; otherwise ScreenDisplayStats
		// runs.
		if (MiraLioApplication.isLiveMode) {
			((AveActivity) getActivity()).setRelativeLayoutRefreshButton(
					getActivity(), overlayLayout, getActivity().getIntent(),
					getActivity());
		} else {
			((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
		}
		twitter = new TwitterFactory().getInstance();
		progressDialog = new ProgressDialog(getActivity(),
				AlertDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Shown here and closed by the cancel at the end of onResume, on the online and offline
		// paths alike.
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(true);
		return rootView;
	}

	/** On Resume */
	@Override
	public void onResume() {
		super.onResume();
		JSONArray tweets = new JSONArray();
		ArrayList<HashMap<String, String>> feeds = new ArrayList<HashMap<String, String>>();
		// Everything is rebuilt from a new getTwitterArray call each time the fragment resumes.
		if (networkHelper.isConnected()) {
			try {
				aveTweetViewFragment.tweetJson = new JSONObject(
						extras.getString("jObj"));
				tweets = ((AveActivity) getActivity()).getTwitterArray(
						aveTweetViewFragment.tweetJson.getString("userName"),
						aveTweetViewFragment.tweetJson.getString("tweetCount"));
				userName = aveTweetViewFragment.tweetJson.getString("userName");
				LinearLayout tweetLayout = (LinearLayout) rootView
						.findViewById(R.id.twitter_layout);
				((AveActivity) getActivity()).setLinearListBackground(
						getActivity(), tweetLayout,
						aveTweetViewFragment.tweetJson);
				// A null result shows the invalid or secret account toast and leaves feeds empty,
				// so the list shows no rows.
				if (tweets != null) {
					tweetTexts = new String[tweets.length()];
					// tweetTexts and tweetIds run parallel to the list rows: row i shows
					// tweetTexts[i] and belongs to tweetIds[i].
					tweetIds = new Long[tweets.length()];
					for (int i = 0; i < tweets.length(); i++) {
						JSONObject tweet = tweets.getJSONObject(i);
						String text = tweet.getString("text");
						// The id arrives as a string and is parsed to Long. A non-numeric id
						// throws, the catch below logs it and the loop stops, leaving later array
						// slots null and only earlier rows in feeds. For example, with 5 tweets
						// and a failure at index 2, feeds has 2 rows and tweetIds[2] to
						// tweetIds[4] are null.
						Long id = Long.parseLong(tweet.getString("id"));
						tweetTexts[i] = text;
						tweetIds[i] = id;
						JSONObject user = tweet.getJSONObject("user");
						String avatarUrl = user.getString("profile_image_url");
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", text);
						map.put("avatar_url", avatarUrl);
						feeds.add(map);
					}

				} else {
					Toast.makeText(
							getActivity().getApplicationContext(),
							getResources().getString(
									R.string.invalid_or_secret_twitter_account),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				// Any failure is only logged; the list below is still built from whatever feeds
				// collected.
				Log.d("aveTweetView", String.valueOf(e.getLocalizedMessage()));
			}

			tweetList = (ListView) rootView.findViewById(R.id.twitter_list);
			try {
				tweetAdapter = new TwitterListAdapter(getActivity(), feeds,
						aveTweetViewFragment.tweetJson, getActivity());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tweetList.setAdapter(tweetAdapter);
			/***
			 * Set OnItemClickListener for each item in Tweet List
			 * */
			tweetList.setOnItemClickListener(new TwitterItemClickListener(this));
		} else {
			Toast.makeText(
					getActivity().getApplicationContext(),
					getResources().getString(
							R.string.please_check_your_internet_connection),
					Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
		progressDialog.cancel();
	}
}
