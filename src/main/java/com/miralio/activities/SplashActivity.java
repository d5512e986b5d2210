/*
 * Sets up the splash screen, refreshes the stored intro message from the server when online,
 * records whether a push started the activity, and only then starts SplashTimerThread, which works
 * from the fields set here.
 */
package com.miralio.activities;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: shows the splash while SplashTimerThread brings the app's JSON and opens its
 * menu. A push notification starts it with the pushed screen, which the menu then offers.
 */
public class SplashActivity extends AveActivity {

	public MiraLioApplication app;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * there.
	 */
	public Handler handler = new Handler();
	public ProgressBar progressBar;
	public int progress = 0;
	public boolean trialExpired = false;
	public boolean introMsg = false;
	public boolean pushNotified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		app = application;
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// True only when the launching intent carries a "pushMessage" extra.
		pushNotified = getIntent().hasExtra("pushMessage");

		// The intro message is kept for the menus, which show it once they open.
		if (networkHelper.isConnected()) {
			JSONObject intro = jsonHelper.getJSONFromUrl(MiraLioApplication.baseUrl + "aveIntroMessage_" + MiraLioApplication.getUsername(), context);
			if (intro != null) {
				MiraLioApplication.setIntroMessage(context, intro.toString());
			}
		}
		// Reads the stored message, whether just fetched or left from an earlier run; if it is not
		// valid JSON the trace is printed and introMsg stays false.
		try {
			introMsg = new JSONObject(MiraLioApplication.getIntroMessage()).has("introMessage");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Started last, so the thread sees app, progressBar, pushNotified and introMsg already
		// set.
		new SplashTimerThread(this).start();
	}

	/** The app's JSON gives the last day of a trial as "trialEndDate" (yyyy-MM-dd). */
	boolean isTrialExpired(JSONObject appJson) {
		// Without the key the trial never expires.
		if (!appJson.has("trialEndDate")) {
			return false;
		}
		try {
			Date end = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(appJson.optString("trialEndDate"));
			// The date parses to the midnight that starts that day on the device's clock, so
			// adding one day keeps the whole end day inside the trial and expiry begins at the
			// next midnight.
			return new Date().getTime() >= end.getTime() + 24L * 60 * 60 * 1000;
		} catch (ParseException e) {
			// A value that can't be parsed counts as expired.
			return true;
		}
	}
}
