/*
 * Builds the app's main tabbed screen from the main JSON. onCreate shows a spinner, and when the
 * device is online and not in live mode it registers for push messages and analytics. It then
 * filters the navigation items by the user's role and turns each remaining item into a tab. Each
 * tab gets a localized title, an icon from the local image folder and an Intent for the activity
 * class named by its screenType. Only the first tab's Intent carries its screen JSON, and it is
 * redirected to UserLogin when login is required. Click, touch and tab-change listeners take over
 * once the tabs are built.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.miralio.MiraLioApplication;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own tab-change listener, so onTabChanged runs on every tab switch.
 */
public class MainActivity extends TabActivity implements OnTabChangeListener {

	public JsonHelper contentHelper = new JsonHelper();
	public FileDownloader fileDownloader = new FileDownloader();
	public ScreenHelper screenHelper = new ScreenHelper(this);

	public MiraLioApplication app = new MiraLioApplication();
	public NetworkHelper networkHelper = new NetworkHelper(this);
	public Context appContext;

	private SharedPreferences preferences;
	private SharedPreferences.Editor preferencesEditor;

	TabHost mainTabHost;
	/**
	 * Entry i tells whether navigation item i passed the role check; the array is created only
	 * when the raw item list is non-empty.
	 */
	public Boolean[] navItemVisible;
	/**
	 * Stays null when there were no items at all; the empty-menu dialog uses this to tell a
	 * role-filtered menu from missing content.
	 */
	public JSONArray visibleNavItems;

	private String imagePath = null;
	public String pendingUrl = null;
	/**
	 * Goes up once for each item without role limits, and once for each role entry that equals the
	 * user's role.
	 */
	public int visibleTabCount = 0;
	public ProgressDialog loadingDialog;

	public static String deviceModel = null;
	/**
	 * May still be empty after the lookup in onCreate, because the register task it may start
	 * finishes later.
	 */
	public static String gcmRegistrationId = null;
	public static String osVersion = null;

	private final BroadcastReceiver networkReceiver = new MainActivityMessageReceiver(this);

	com.google.android.gms.gcm.GoogleCloudMessaging gcm;

	/**
	 * Back finishes the host activity, which closes all tabs with it.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Permits all work on the UI thread, because onCreate calls the registration and download
		// helpers directly.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		super.onCreate(savedInstanceState);
		loadingDialog = new ProgressDialog(this, AlertDialog.THEME_HOLO_DARK);
		loadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		loadingDialog.setMessage(getResources().getString(R.string.please_wait));
		loadingDialog.setIndeterminate(true);
		// Back cannot cancel the spinner, but setCanceledOnTouchOutside below lets a touch outside
		// it close it; onTabChanged also dismisses it.
		loadingDialog.setCancelable(false);

		loadingDialog.show();
		loadingDialog.setCanceledOnTouchOutside(true);

		preferences = getSharedPreferences("MiraLio_Preferences", Context.MODE_PRIVATE);
		preferencesEditor = preferences.edit();

		appContext = getApplicationContext();
		osVersion = app.getOsVersion();
		deviceModel = app.getDeviceModel();
		gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);

		app.setDeviceIdentifier();

		// Push and analytics registration happen only when connected and not in live mode.
		if (networkHelper.isConnected() && !MiraLioApplication.isLiveMode) {
			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest was properly set.
			GCMRegistrar.checkManifest(this);

			// Get GCM registration id
			if (!getString(R.string.project_id).equals("xxx")) {
				GCMRegistrar.register(this, getString(R.string.project_id));
			}

			gcmRegistrationId = app.getRegistrationId(appContext);

			// Check if regid already presents
			if (gcmRegistrationId.length() == 0 && !getString(R.string.project_id).equals("xxx")) {
				// Register with GCM
				new MainActivityRegisterTask(this).execute(null, null, null);
			}
			AnalyticsRegistrar.register(appContext, getResources().getString(R.string.miralio_username), MiraLioApplication.getDeviceIdentifier(), osVersion, Integer.toString(MiraLioApplication.getAppVersion(appContext)), MiraLioApplication.getDeviceLang(), app.getLatitude(), app.getLongitude(), deviceModel, gcmRegistrationId, MiraLioApplication.sessionStartUrl);

		}
		// initialize the TabHost
		mainTabHost = getTabHost();
		mainTabHost.setHorizontalScrollBarEnabled(true);
		mainTabHost.setup();
		mainTabHost.setOnTabChangedListener(this);

		app.setTabActive(this, true);

		Boolean background = false;
		View tabRelative = findViewById(R.id.tab_relative);
		// The main JSON key is the prefix followed by the username; the connectivity flag is
		// passed through to the helper.
		JSONObject jsonObject = contentHelper.getJSONFromLocalByID(this, MiraLioApplication.mainJsonIdPrefix + MiraLioApplication.getUsername(), true, networkHelper.isConnected());

		Drawable bkg = contentHelper.getImg(jsonObject, "backgroundImage");
		JSONArray tabOrder = contentHelper.getNavItems(jsonObject);

		try {
			// An item with a non-empty roles array is kept only if one of its roles equals the
			// user's role. An item with no roles key or an empty array is always kept. For
			// example, three items where only the middle one fails give [true, false, true].
			if (tabOrder.length() > 0) {
				navItemVisible = new Boolean[tabOrder.length()];
				for (int i = 0; i < tabOrder.length(); i++) {
					JSONObject obj = tabOrder.getJSONObject(i);

					if (obj.has("roles")) {
						JSONArray rolesArray = obj.getJSONArray("roles");
						if (rolesArray.length() > 0) {
							boolean hasAccessPermission = false;
							for (int j = 0; j < rolesArray.length(); j++) {
								if (rolesArray.getString(j).equals(MiraLioApplication.getUserRole())) {
									hasAccessPermission = true;
									visibleTabCount++;
								}
							}

							navItemVisible[i] = hasAccessPermission;
						} else {
							navItemVisible[i] = true;
							visibleTabCount++;
						}
					} else {
						navItemVisible[i] = true;
						visibleTabCount++;
					}
				}
			}
			if (navItemVisible.length > 0) {
				visibleNavItems = new JSONArray();
				for (int i = 0; i < navItemVisible.length; i++) {
					if (navItemVisible[i])
						visibleNavItems.put(tabOrder.get(i));
				}
				// From here tabOrder holds only visible items, so index i matches the tab's
				// position among the added tabs.
				tabOrder = visibleNavItems;
			}
		} catch (Exception e) {

		}

		// A non-null, empty visibleNavItems means items existed but none matched the role;
		// otherwise no items exist. Both cases show a dialog and never reach setContentView.
		if (tabOrder.length() == 0) {
			if (visibleNavItems != null && visibleNavItems.length() == 0) {
				new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.empty_role_message)).setCancelable(false).setNeutralButton(getResources().getString(R.string.OK), new BackPressDialogClickListener(this)).setIcon(R.drawable.icon).show();
			} else {
				new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(getResources().getString(R.string.empty_content_warning)).setCancelable(false).setNeutralButton(getResources().getString(R.string.OK), new EmptyContentBackPressListener(this)).setIcon(R.drawable.icon).show();
			}

		} else {

			for (int i = 0; i < tabOrder.length(); i++) {

				View duppTabView = findViewById(android.R.id.title);
				try {

					JSONObject item = tabOrder.getJSONObject(i);
					String activityClassName = item.getString("screenType");

					int screenId = item.getInt("accountScreenID");

					Boolean isLoginActive = false;
					if (item.has("isLoginActive")) {
						isLoginActive = Boolean.parseBoolean(item.getString("isLoginActive"));
					}

					String titles = new String(item.getString("title"));
					Drawable image = null;

					// Titles hold segments tagged per language, such as <EN>. The device language
					// tag is tried first, then the default language.
					String[] tabTextArray = titles.split("<" + MiraLioApplication.getDeviceLang().toUpperCase() + ">");

					if (tabTextArray.length <= 1) {
						tabTextArray = titles.split("<" + MiraLioApplication.getDefaultLang().toUpperCase() + ">");
					}

					Intent intent;
					TabSpec spec;
					TextView dupTabView;
					ImageView imageView;

					String mTypeFace = "Helvetica";

					Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/" + mTypeFace + ".ttf");
					// The name is the part after the first tag: "<EN>Home<EN><TR>Ev<TR>" split at
					// "<TR>" gives "<EN>Home<EN>" and "Ev". A title with neither tag is shown whole.
					int screenNameIndex = tabTextArray.length > 1 ? 1 : 0;
					// screenType must be a simple class name in this package; an unknown name
					// throws ClassNotFoundException and only this item is skipped.
					Class<?> ourClass = Class.forName("com.miralio.activities." + activityClassName);
					intent = new Intent(this, ourClass);
					// The tab tag is the localized title, so two items with the same title share a
					// tag.
					spec = mainTabHost.newTabSpec(tabTextArray[screenNameIndex]);

					LayoutInflater inflater = LayoutInflater.from(this);
					TabWidget tabWidget = getTabWidget();
					View view = inflater.inflate(R.layout.tab_indicator, tabWidget, false);

					String imagePath = null, imageUrl = null;
					// iconImage is either the string "null" or an object with imageURL and name.
					// The name becomes the file <imageDirectoryPath>/<name>.png.
					if (item.getString("iconImage").equals("null")) {
						imagePath = "null";
						imageUrl = "null";
					} else {

						imageUrl = item.getJSONObject("iconImage").getString("imageURL");
						imagePath = item.getJSONObject("iconImage").getString("name");

					}

					if (!imagePath.equals("null")) {
						File file = new File(MiraLioApplication.imageDirectoryPath + "/", imagePath + ".png");

						if (file.exists()) {
							imagePath = MiraLioApplication.imageDirectoryPath + "/" + imagePath + ".png";
						} else {
							if (imagePath != null) {
								imagePath = MiraLioApplication.imageDirectoryPath + "/" + imagePath + ".png";
							}
						}
						// In live mode, an icon file that is missing on disk is downloaded from
						// imageUrl before it is read.
						if (MiraLioApplication.isLiveMode && imageUrl != "null" && !imageUrl.isEmpty() && imageUrl != null) {
							if (!imagePath.equals("null") && !new File(imagePath).exists()) {
								fileDownloader.downloadImageFromUrl(imageUrl);
							}

						}

						image = fileDownloader.ImageFromPath(imagePath);
					} else {

						// Without an icon, a transparent drawable keeps the indicator layout
						// unchanged.
						image = getResources().getDrawable(R.drawable.transparent);
					}

					dupTabView = (TextView) view.findViewById(R.id.title);
					dupTabView.setText(tabTextArray[screenNameIndex]);
					dupTabView.setTypeface(tf);

					imageView = (ImageView) view.findViewById(R.id.icon);
					imageView.setImageDrawable(image);

					spec.setIndicator(tabTextArray[screenNameIndex], image);
					// This call replaces the title-and-icon indicator set on the line above, so
					// the inflated view is what is shown.
					spec.setIndicator(view);
					// Only the first tab's Intent gets screenId and the screen JSON. The click
					// listener below receives screenId, the class name and the login flag for
					// every tab.
					if (i == 0) {
						intent.putExtra("screenId", screenId);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						JSONObject mainObject = null;
						// YouTube and MP3 screens load their JSON through their own helper calls;
						// every other screen uses the by-id lookup.
						if (activityClassName.equals("aveYoutubeView")) {
							mainObject = contentHelper.getJSONFromLight(appContext, new Integer(screenId).toString(), true, networkHelper.isConnected());
						} else if (activityClassName.equals("aveMP3View")) {
							mainObject = contentHelper.getJSONFromLightForMp3(appContext, new Integer(screenId).toString(), true, networkHelper.isConnected());
						} else {
							mainObject = contentHelper.getJSONFromLocalByID(appContext, new Integer(screenId).toString(), true, networkHelper.isConnected());
						}
						intent.putExtra("jObj", mainObject.toString());
						// For a login-protected first screen, the Intent is retargeted to
						// UserLogin, and screenType tells it which screen was asked for.
						if (isLoginActive && !MiraLioApplication.getUserLoginStatus()) {
							intent.putExtra("classicMenu", "true");
							intent.putExtra("screenType", activityClassName);
							intent.setClass(appContext, UserLogin.class);
						}
					}
					spec.setContent(intent);
					mainTabHost.addTab(spec);
					// The height is taken from the first indicator on every pass; it later sets
					// the background bitmap's height.
					app.setTabHeight(this, mainTabHost.getTabWidget().getChildAt(0).getLayoutParams().height);

					if (i >= 0) {

						mainTabHost.getTabWidget().getChildAt(i).setOnClickListener(new MainActivityTabClickListener(this, intent, screenId, activityClassName, isLoginActive, i));
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ClassNotFoundException e) {
					e.printStackTrace();
				}

			}

			mainTabHost.setCurrentTab(0);

			if (bkg != null && !bkg.equals("null")) {

				// The background must be a BitmapDrawable. It is stretched to the screen width and
				// the tab height, so a 640x100 image on a 1080px screen with 120px tabs becomes
				// 1080x120.
				Bitmap bitmap = ((BitmapDrawable) bkg).getBitmap();

				DisplayMetrics dm = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(dm);

				int width = dm.widthPixels;
				int resizeHeight = MiraLioApplication.getTabHeight();

				Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, width, resizeHeight, true);
				Drawable backgroundResized = new BitmapDrawable(getResources(), bitmapResized);
				mainTabHost.getTabWidget().setBackgroundDrawable(backgroundResized);

			}

			int count = mainTabHost.getTabWidget().getChildCount();
			for (int i = 0; i < count; i++) {
				mainTabHost.getTabWidget().getChildAt(i).setOnTouchListener(new MainActivityTabTouchListener(this));
			}
			// With zero or one tab, the bar is hidden and the orientation follows the sensor.
			if (count <= 1) {
				// if tab count less then two , hide tab host
				mainTabHost.getTabWidget().setVisibility(View.GONE);
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			}

			try {
				setContentView(mainTabHost);
			} catch (Exception e) {
				Log.d("dynamicLayout", String.valueOf(e.getLocalizedMessage()));
			}
		}

	}

	/**
	 * Returning false suppresses the options menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	public void onTabChanged(String tabId) {
		// The spinner from onCreate is dismissed on the first tab change.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}

		try {
			mainTabHost = getTabHost();
			app.setTabActive(this, true);
			int color = screenHelper.getHoverColor();
			// Every tab is reset to one background colour and re-enabled. The current tab then
			// gets the hover colour and is disabled, so it does not respond to clicks.
			for (int i = 0; i < mainTabHost.getTabWidget().getChildCount(); i++) {
				// Unselected
				mainTabHost.getTabWidget().getChildAt(i).setBackgroundColor(8000000);
				mainTabHost.getTabWidget().getChildAt(i).setEnabled(true);
			}

			// Selected
			mainTabHost.getTabWidget().getChildAt(mainTabHost.getCurrentTab()).setBackgroundColor(color);
			mainTabHost.getTabWidget().getChildAt(mainTabHost.getCurrentTab()).setEnabled(false);
		} catch (Exception e) {
			Log.d("onTabChanged", String.valueOf(e.getLocalizedMessage()));
		}
	}

}
