/*
 * Base class that the screens extend. onCreate caches the application context and starts loading
 * an interstitial ad, and the other methods are helpers that subclasses call while building their
 * views. getJSON overwrites the static screenJson, which is shared by all screens. The image
 * helpers follow one path: look for "<name>.png" in the app's files directory, download it when it
 * is missing and the device is online, then decode it. The size helpers scale design units against
 * the base size in MiraLioApplication, and many helpers take a Context argument they ignore.
 */
package com.miralio.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.miralio.MiraLioApplication;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.helpers.TwitterSession;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Paging;
import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.TwitterObjectFactory;

/**
 * What every screen shares: its JSON, the helpers, the look taken from the screen JSON, sizes
 * scaled to the device, the refresh button, the screen statistics and an interstitial ad.
 */
public class AveActivity extends Activity {

	/** The current screen's JSON. */
	public static JSONObject screenJson;

	public Context context;
	public MiraLioApplication application;
	public ProgressDialog progressDialog;
	/**
	 * Created during field initialisation with this activity, before onCreate has run.
	 */
	public NetworkHelper networkHelper = new NetworkHelper(this);
	public JsonHelper jsonHelper = new JsonHelper();
	public FileDownloader fileDownloader = new FileDownloader();
	/** Shown by its listener once loaded. */
	public InterstitialAd interstitialAd;

	public AveActivity() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		application = (MiraLioApplication) getApplication();
		// Android requires subclasses to call super.onCreate, so every screen starts its own ad
		// request here.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getString(R.string.ad_unit_id));
		interstitialAd.setAdListener(new InterstitialAdListener(this));
		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	/** The activity's screen JSON, from its "jObj" extra. */
	public JSONObject getJSON(Context context) {
		try {
			// If the extra is missing or its JSON is bad, the error is logged and the previous
			// static screenJson is returned, which may belong to another screen or be null.
			screenJson = new JSONObject(getIntent().getStringExtra("jObj"));
		} catch (JSONException | NullPointerException e) {
			e.printStackTrace();
		}
		return screenJson;
	}

	/**
	 * The menu items the user's role may see: those with no roles, or with the user's role among
	 * theirs.
	 */
	public JSONArray getVisibleItems(JSONArray items) {
		JSONArray visible = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			JSONArray roles = item.optJSONArray("roles");
			// An item with no roles list, or an empty one, is visible to everyone; otherwise any
			// role equal to the saved user role makes it visible. Example: roles ["admin","staff"]
			// with user role "staff" keep the item, and user role "" drops it.
			boolean isVisible = roles == null || roles.length() == 0;
			for (int j = 0; roles != null && j < roles.length(); j++) {
				// The |= keeps the flag true once any role matches, and the loop still runs to the
				// end.
				isVisible |= roles.optString(j).equals(MiraLioApplication.getUserRole());
			}
			if (isVisible) {
				visible.put(item);
			}
		}
		return visible;
	}

	/**
	 * A menu opened from a push notification shows its message: with "show details" and cancel
	 * when it names a screen (a "pushScreenID" other than "-1" and "null"), else with OK only.
	 * Returns whether it shows one.
	 */
	boolean showPushMessage(DialogInterface.OnClickListener showDetails, DialogInterface.OnClickListener cancel, DialogInterface.OnClickListener ok) {
		String message = getIntent().getStringExtra("pushMessage");
		if (!getIntent().getBooleanExtra("pushNotified", false) || message == null) {
			return false;
		}
		String screen = getIntent().getStringExtra("pushScreenID");
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(message).setIcon(R.drawable.icon);
		// A missing pushScreenID (null) also counts as naming a screen, since only the strings
		// "-1" and "null" are excluded.
		if (!"-1".equals(screen) && !"null".equals(screen)) {
			builder.setPositiveButton(getString(R.string.show_details), showDetails).setNegativeButton(getString(R.string.cancel), cancel);
		} else {
			builder.setPositiveButton(getString(R.string.OK), ok);
		}
		builder.show();
		return true;
	}

	/**
	 * A text holds one part per language, each between two tags such as "<EN>": the device
	 * language's part, else the default language's, else the text as it is.
	 */
	public String getLocalizedTitle(Context context, String text) {
		if (text == null) {
			return null;
		}
		// Tries the device language first, then the default one. For "<EN>Hi<EN><FR>Salut<FR>"
		// with device language FR the result is "Salut"; with device language DE and default EN it
		// is "Hi". A tag that appears only once counts as no part.
		for (String lang : new String[] { MiraLioApplication.getDeviceLang(), MiraLioApplication.getDefaultLang() }) {
			String tag = "<" + lang.toUpperCase() + ">";
			int start = text.indexOf(tag);
			int end = start < 0 ? -1 : text.indexOf(tag, start + tag.length());
			if (end >= 0) {
				return text.substring(start + tag.length(), end);
			}
		}
		return text;
	}

	public void centerActionBarTitle(Activity activity) {
		ActionBar actionBar = activity.getActionBar();
		if (actionBar == null) {
			return;
		}
		// Replaces the standard title with a centred white 18sp TextView that copies the title
		// text once, so later setTitle calls do not change what is shown.
		TextView title = new TextView(activity);
		title.setText(actionBar.getTitle());
		title.setTextColor(0xFFFFFFFF);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		actionBar.setCustomView(title, new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
	}

	// Sizes are given for a 320 x 480 screen and scaled to the device.

	public int getDeviceHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	public int getHeightForDevice(int units) {
		// Scales from the 480-pixel design height: on a screen 1920 pixels tall, 60 units give
		// round(1920*60/480) = 240 pixels. Working in float avoids truncating before the rounding.
		return Math.round((float) getDeviceHeight() * units / MiraLioApplication.baseHeight);
	}

	public int getWidthForDevice(int units) {
		// On a screen 1080 pixels wide, 100 units give round(1080*100/320) = round(337.5) = 338.
		return Math.round((float) getResources().getDisplayMetrics().widthPixels * units / MiraLioApplication.baseWidth);
	}

	/** The size of a grid cell for the given number of columns. */
	public int getParamForColumns(int columns) {
		// Integer division: 1080 pixels over 3 columns gives 360, and over 7 columns gives 154,
		// dropping the remainder.
		return getResources().getDisplayMetrics().widthPixels / columns;
	}

	/** The space left above a grid of the given rows, so that the grid sits at the bottom. */
	public int getTopSpace(int rows, int columnParam) {
		// Example: a screen 1920 tall minus 240 for the 60-unit band minus 3 rows of 360 leaves
		// 600. The result is never below 0.
		return Math.max(0, getDeviceHeight() - getHeightForDevice(60) - rows * columnParam);
	}

	// The look of a screen from its JSON: "backgroundColor" and "backgroundImage"
	// ({"name","imageURL"}), "mainImageName" and "contentText".

	public void setRelativeBackground(Context context, RelativeLayout layout, JSONObject json) {
		// All four variants do the same work for their layout type, and the Context is unused.
		setBackground(layout, json);
	}

	public void setNavRelativeBackground(Context context, RelativeLayout layout, JSONObject json) {
		setBackground(layout, json);
	}

	public void setLinearBackground(Context context, LinearLayout layout, JSONObject json) {
		setBackground(layout, json);
	}

	public void setLinearListBackground(Context context, LinearLayout layout, JSONObject json) {
		setBackground(layout, json);
	}

	private void setBackground(View view, JSONObject json) {
		// The colour is set first, and an image then replaces that background drawable, so when
		// both are present the image wins.
		JSONObject colour = json.optJSONObject("backgroundColor");
		if (colour != null) {
			view.setBackgroundColor(new ScreenHelper(this).getColor(colour));
		}
		Bitmap image = getImage(json.optJSONObject("backgroundImage"));
		if (image != null) {
			view.setBackground(new BitmapDrawable(getResources(), image));
		}
	}

	/** The stored image of an entry {"name","imageURL"}, downloaded first if it is missing. */
	private Bitmap getImage(JSONObject image) {
		if (image == null) {
			return null;
		}
		String path = MiraLioApplication.imageDirectoryPath + "/" + image.optString("name") + ".png";
		// The image is downloaded only when the file is absent and the device is online.
		// decodeFile returns null if the file still does not exist, and callers treat that as no
		// image.
		if (!new File(path).exists() && networkHelper.isConnected()) {
			fileDownloader.downloadImageFromUrl(image.optString("imageURL"));
		}
		return BitmapFactory.decodeFile(path);
	}

	/** Shows the screen's main image across the screen width; returns its height in pixels. */
	public int setMainImage(Context context, ImageView imageView, JSONObject json) {
		Bitmap image = getImage(json.optJSONObject("mainImageName"));
		if (image == null) {
			return 0;
		}
		// Keeps the image's aspect ratio at screen width: a 600x400 image on a 1080-wide screen
		// gets 1080*400/600 = 720 pixels. The image view must already have layout params.
		int height = getResources().getDisplayMetrics().widthPixels * image.getHeight() / image.getWidth();
		imageView.setImageBitmap(image);
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		imageView.getLayoutParams().height = height;
		return height;
	}

	/** Shows the screen's text; returns its height in pixels. */
	public int setMainTextView(Context context, TextView textView, JSONObject json) {
		textView.setText(getLocalizedTitle(context, json.optString("contentText")));
		// Measures with the screen width as the limit and unbounded height, so the text's wrapped
		// height is known before layout happens.
		textView.measure(View.MeasureSpec.makeMeasureSpec(getResources().getDisplayMetrics().widthPixels, View.MeasureSpec.AT_MOST),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return textView.getMeasuredHeight();
	}

	public void setRadioTitleText(Context context, TextView textView, JSONObject json) {
		textView.setText(getLocalizedTitle(context, json.optString("contentText")));
	}

	/** Live builds: a button that reloads this screen, or the whole app, from the server. */
	public void setRelativeLayoutRefreshButton(Context context, RelativeLayout layout, Intent intent, Activity activity) {
		Button button = new Button(activity);
		button.setText(R.string.refresh);
		button.setBackgroundResource(R.drawable.refresh);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// StartTaskClickListener receives both activities and the intent; what it reloads is
		// decided there.
		button.setOnClickListener(new StartTaskClickListener(this, activity, context, intent));
		layout.addView(button, params);
	}

	/** Records that this screen was shown, off the UI thread. */
	public void ScreenDisplayStats(Context context) {
		// The screen id comes from the intent's screenId extra, 0 when absent, and the Uri builder
		// encodes each query value.
		final String request = Uri.parse(MiraLioApplication.screenStatsUrl).buildUpon()
				.appendQueryParameter("screenId", String.valueOf(getIntent().getIntExtra("screenId", 0)))
				.appendQueryParameter("username", MiraLioApplication.getUsername())
				.appendQueryParameter("udid", MiraLioApplication.getDeviceIdentifier())
				.build().toString();
		// A plain thread keeps the network call off the UI thread, and its result is never
		// reported back.
		new Thread() {
			@Override
			public void run() {
				AnalyticsRegistrar.send(request);
			}
		}.start();
	}

	/**
	 * The account's latest tweets (count of them) as the Twitter API gives them, in the form whose
	 * tweets carry "text", read with the app's own sign-in; null for an unknown or protected account.
	 */
	public JSONArray getTwitterArray(String userName, String count) {
		try {
			// Uses application-only auth, so getOAuth2Token fetches a bearer token before the
			// timeline call. The JSON store must be on for getRawJSON to return each status's raw
			// form, and extended mode stays off so that tweets carry "text".
			Twitter twitter = new TwitterFactory(TwitterSession.configuration(this)
					.setApplicationOnlyAuthEnabled(true).setJSONStoreEnabled(true).setTweetModeExtended(false).build()).getInstance();
			twitter.getOAuth2Token();
			JSONArray tweets = new JSONArray();
			// Paging(1, n) asks for the first page of n tweets. A count that is not a number makes
			// Integer.parseInt throw NumberFormatException, which this catch does not cover.
			for (Status status : twitter.getUserTimeline(userName, new Paging(1, Integer.parseInt(count)))) {
				tweets.put(new JSONObject(TwitterObjectFactory.getRawJSON(status)));
			}
			return tweets;
		} catch (TwitterException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
