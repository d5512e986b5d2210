/*
 * Shows a Twitter user's recent tweets as a list. onCreate sets the layout, adds a refresh button
 * in live mode or records display stats otherwise, creates the Twitter client and session, and
 * shows a spinner. onResume parses the jObj extra and styles the action bar. It then fetches
 * tweets for the configured userName and tweetCount and fills the parallel tweetTexts and tweetIds
 * arrays plus one title/avatar map per tweet. It hands these to the list adapter and finally
 * cancels the spinner. When offline, it shows a message and finishes instead.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.adapters.TwitterListAdapter;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.TwitterSession;
import com.miralio.app.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class aveTweetView extends AveActivity {

	private NetworkHelper networkHelper = new NetworkHelper(this);
	public FileDownloader fileDownloader = new FileDownloader();
	public JsonHelper dataHelper = new JsonHelper();
	public int tweetCount = 10;
	public Drawable defaultBackground = null;
	public String userName = null;
	private ListView tweetList;
	private RelativeLayout overlayLayout;
	/**
	 * Static, so the last parsed screen data is shared across instances and stays after this
	 * activity finishes.
	 */
	public static JSONObject tweetData = null;
	private TwitterListAdapter tweetAdapter;
	protected ProgressDialog progressDialog;
	/**
	 * Index i here matches list row i and tweetIds[i], because all three are filled in the same
	 * loop.
	 */
	public String[] tweetTexts;
	Twitter twitter;
	AccessToken accessToken = null;
	TwitterSession twitterSession;
	public Long[] tweetIds;

	/**
	 * Opens the authorization screen. Nothing in this class calls it directly.
	 */
	void startAuthorizationActivity() {
		startActivity(new Intent(this, AuthorizationActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_list);
		overlayLayout=(RelativeLayout)findViewById(R.id.twitter_relative_overlay);
		if(MiraLioApplication.isLiveMode){
			setRelativeLayoutRefreshButton(context, overlayLayout, getIntent(),this);
		}else{
			ScreenDisplayStats(this);
		}
		twitter = new TwitterFactory().getInstance();
		twitterSession = new TwitterSession(this);
		progressDialog = new ProgressDialog(this,
				ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// The spinner stays up until onResume finishes loading and cancels it.
		progressDialog.show();
		// Allowing a touch outside to close the dialog makes it cancellable again despite the call
		// above. Such a cancel runs TweetDialogCancelListener.
		progressDialog.setCanceledOnTouchOutside(true);
		progressDialog.setOnCancelListener(new TweetDialogCancelListener(this));
	}
	
	/** @inheritDoc */
	  @Override
	  public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getMenuInflater();
	    inflater.inflate(R.menu.main_activity_actions, menu);

	    // Only the follow action gets a listener. Returning true makes the menu visible.
	    MenuItem toggleItem = menu.findItem(R.id.twitter_follow_action);

	    toggleItem.setOnMenuItemClickListener(new TweetMenuItemListener(this));
	    return true;
	  }

	  /** @inheritDoc */
	  @Override
	  public boolean onPrepareOptionsMenu(Menu menu) {
	    return true;
	  }




	@Override
	protected void onResume() {
		super.onResume();
		// Starts as an empty array, and getTwitterArray's result replaces it. A null result goes
		// to the error toast branch.
		JSONArray ar = new JSONArray();
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		if (networkHelper.isConnected()) {

			try {

				// Runs on every resume, so tweets are fetched again each time the screen returns
				// to the front.
				tweetData = new JSONObject(getIntent().getStringExtra("jObj"));

				if (getActionBar() != null) {
					getActionBar().setDisplayShowHomeEnabled(false);
					getActionBar().setTitle(
							getLocalizedTitle(this, tweetData.getString("title")));
					getActionBar().setBackgroundDrawable(
							new ColorDrawable(MiraLioApplication
									.getActionBarColor()));
					centerActionBarTitle(this);
				}

				// Uses the count from the screen JSON, passed as text, not the tweetCount field.
				ar = getTwitterArray(tweetData.getString("userName"),
						tweetData.getString("tweetCount"));
				userName = tweetData.getString("userName");
				LinearLayout linearLayout = (LinearLayout) findViewById(R.id.twitter_layout);
				setLinearListBackground(this, linearLayout, tweetData);

				if (ar != null) {
					tweetTexts = new String[ar.length()];
					tweetIds = new Long[ar.length()];
					// For example, three tweets give arrays of length 3 and three list rows, in
					// the order the array returned them.
					for (int i = 0; i < ar.length(); i++) {
						JSONObject json_data = ar.getJSONObject(i);
						String name = json_data.getString("text");
						// The id is read as a string and parsed to a Long, so a missing or
						// non-numeric id throws and ends the loop early.
						Long id = Long.parseLong(json_data.getString("id"));
						tweetTexts[i]=name;
						tweetIds[i]=id;
						String imageURL = json_data.getJSONObject("user")
								.getString("profile_image_url");
						HashMap<String, String> hm = new HashMap<String, String>();
						hm.put("title", name);
						hm.put("avatar_url", imageURL);
						list.add(hm);
					}

				} else {
					// A null array shows the account-unavailable message but still builds an empty
					// list below.
					Toast.makeText(getApplicationContext(),
							getResources().getString(R.string.invalid_or_secret_twitter_account), Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				// Any failure, including bad JSON or a missing key, is only logged. The rows added
				// before the failure are still shown.
				Log.d("aveTweetView", String.valueOf(e.getLocalizedMessage()));
			}
			tweetList = (ListView) findViewById(R.id.twitter_list);

			try {
				// If the adapter constructor throws, tweetAdapter keeps its previous value, which
				// is null on first resume.
				tweetAdapter = new TwitterListAdapter(aveTweetView.this, list,
						tweetData, aveTweetView.this);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			tweetList.setAdapter(tweetAdapter);
			tweetList.setOnItemClickListener(new TweetItemClickListener(this));
		} else {
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.please_check_your_internet_connection),
					Toast.LENGTH_LONG).show();
			// Finishing here still falls through to the cancel below, so the spinner is always
			// closed.
			finish();
		}
		progressDialog.cancel();
	}


}
