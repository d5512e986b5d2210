/*
 * Holds the app's shared configuration and user state in static fields. onCreate must run before
 * anything else: it sets appContext, which every preference read or write, the device ID and the
 * location lookups need. It then derives the endpoints from server_url and starts the image
 * loader. All stored values go through prefs() and put into one private preferences file. Several
 * setters take a Context that they never use, because the stored appContext is used instead.
 * Device facts are read on demand rather than at start-up.
 */
package com.miralio;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.StrictMode;
import android.provider.Settings;

import com.miralio.mobi72817677156.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.Locale;

/**
 * App-wide state. Screens also build plain instances with "new MiraLioApplication()" and call
 * its methods without a Context, so the state is static and set up in onCreate; values that must
 * survive a restart are kept in the "MiraLio_Preferences" SharedPreferences.
 */
public class MiraLioApplication extends Application {

	/** Stage builds open an app by its app code; live (and stage) builds show the refresh button. */
	public static boolean stageMode = false;
	/**
	 * Computed in onCreate as stage_mode OR live_mode, so it is true in every stage build whatever
	 * live_mode says.
	 */
	public static boolean isLiveMode = false;

	/** Every server address derives from the server_url resource. */
	public static String baseUrl;
	public static String userJsonUrl;
	public static String appCodeUrl;
	public static String loginURL;
	public static String registerURL;
	public static String forgotPassURL;
	public static String profileItemsURL;
	public static String sessionStartUrl;
	public static String screenStatsUrl;
	public static String formUrl;
	/** twitter4j's Twitter API addresses (REST and sign-in) are under it. */
	public static String twitterUrl;
	public static String navPath = "nav_";

	/**
	 * Matches the package that holds this app's activity classes.
	 */
	public static String activitiesPackage = "com.miralio.activities";
	/**
	 * Set in onCreate to the app's private files directory; AveActivity.getImage looks for
	 * "<name>.png" files here.
	 */
	public static String imageDirectoryPath;
	public static String localJsonPrefix = "";
	public static String mainJsonIdPrefix = "";
	public static String defaultHtmlPath = "file:///android_asset/html/page.html";

	/** Design sizes that layouts are scaled from. */
	public static int baseHeight = 480;
	public static int baseWidth = 320;
	public static int defaultImageWidth = 100;
	public static int defaultImageHeight = 100;

	/**
	 * Null until onCreate runs. prefs(), getUsername, the device ID and the location lookups all
	 * dereference it, so calling them earlier throws NullPointerException.
	 */
	private static Context appContext;
	private static String serverUrl;
	/**
	 * Cached ANDROID_ID, filled lazily by getDeviceIdentifier.
	 */
	private static String deviceId;
	/**
	 * Resolved once from the action_bar colour resource in onCreate and then only read from
	 * memory.
	 */
	private static int actionBarColor;

	@Override
	public void onCreate() {
		super.onCreate();
		// Stored so that static helpers, and plain instances made with new, can reach preferences
		// without a Context of their own.
		appContext = getApplicationContext();
		// Screens load their files and JSON on the UI thread.
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
		stageMode = getResources().getBoolean(R.bool.stage_mode);
		isLiveMode = stageMode || getResources().getBoolean(R.bool.live_mode);
		serverUrl = getString(R.string.server_url);
		// Every endpoint is plain string concatenation, so server_url needs its trailing slash:
		// with "S/" baseUrl becomes "S/json/" and loginURL becomes "S/login".
		baseUrl = serverUrl + "json/";
		userJsonUrl = baseUrl;
		appCodeUrl = serverUrl + "appcode/";
		loginURL = serverUrl + "login";
		registerURL = serverUrl + "register";
		forgotPassURL = serverUrl + "resetpassword";
		profileItemsURL = serverUrl + "profileitems";
		sessionStartUrl = serverUrl + "AveAnalytics/SessionStart";
		screenStatsUrl = serverUrl + "AveAnalytics/ScreenDisplay";
		formUrl = serverUrl + "form";
		twitterUrl = serverUrl + "twitter/";
		imageDirectoryPath = getFilesDir().getPath();
		actionBarColor = getResources().getColor(R.color.action_bar);
		// The image loader is set up here so that screens can display images without initialising
		// it themselves.
		initImageLoader(this);
	}

	/**
	 * Looked up on every call through appContext rather than kept in a field, so it fails if
	 * onCreate has not run.
	 */
	private static SharedPreferences prefs() {
		return appContext.getSharedPreferences("MiraLio_Preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Picks the typed putter from the runtime type: Boolean and Integer get their own putter, and
	 * anything else is cast to String. Any other type, a Long for example, throws
	 * ClassCastException. A null value goes to putString, which removes the key.
	 */
	private static void put(String key, Object value) {
		SharedPreferences.Editor editor = prefs().edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else {
			editor.putString(key, (String) value);
		}
		// apply updates the in-memory values at once and writes to disk in the background, so a
		// get straight after sees the new value.
		editor.apply();
	}

	/**
	 * Initialises the shared loader only once per process, so later calls do nothing. It uses the
	 * application context, so the loader holds on to no activity.
	 */
	public static void initImageLoader(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext()).build());
		}
	}

	/**
	 * Built from serverUrl at call time, so it is valid only after onCreate.
	 */
	public static String getLogoURL() {
		return serverUrl + "images/logo.png";
	}

	// Languages: texts hold one <XX>..<XX> part per language code.

	public static String getDeviceLang() {
		// Takes the saved language, or the current locale's when none is saved, in upper case. It
		// is kept if localeCodes is empty or contains it; otherwise the default language is used.
		// Example: saved "de" with codes "EN,FR" gives "DE", which is not in the list, so the
		// result is defaultLang ("EN" unless set). The match is a plain substring test on the
		// uppercased list.
		String lang = prefs().getString("deviceLang", Locale.getDefault().getLanguage()).toUpperCase(Locale.ENGLISH);
		String codes = prefs().getString("localeCodes", "");
		return codes.length() == 0 || codes.toUpperCase(Locale.ENGLISH).contains(lang) ? lang : getDefaultLang();
	}

	/**
	 * Saves the locale's language as it is at the moment of the call.
	 */
	public static void setDeviceLang(Context context) {
		put("deviceLang", Locale.getDefault().getLanguage());
	}

	public static String getDefaultLang() {
		return prefs().getString("defaultLang", "EN");
	}

	public static void setDefaultLang(Context context, String lang) {
		put("defaultLang", lang);
	}

	public static void setLocaleCodes(Context context, String codes) {
		put("localeCodes", codes);
	}

	// The app and its user

	public static String getUsername() {
		// Falls back to the miralio_username string resource when nothing has been saved.
		return prefs().getString("username", appContext.getString(R.string.miralio_username));
	}

	public static void setUsername(String username) {
		put("username", username);
	}

	public static String getAppCode() {
		// Defaults to a single space when no code has been saved.
		return prefs().getString("appCode", " ");
	}

	public static void setAppCode(String appCode) {
		put("appCode", appCode);
	}

	public static boolean getFirstTime() {
		// True until setFirstTime(false) is stored.
		return prefs().getBoolean("firstTime", true);
	}

	public static void setFirstTime(boolean firstTime) {
		put("firstTime", firstTime);
	}

	public static String getIntroMessage() {
		// Defaults to "{}", so a caller that parses it as JSON gets an empty object on first run.
		return prefs().getString("introMessage", "{}");
	}

	public static void setIntroMessage(Context context, String introMessage) {
		put("introMessage", introMessage);
	}

	public static int getActionBarColor() {
		// Read from memory rather than preferences, so it is 0 before onCreate.
		return actionBarColor;
	}

	public static boolean getUserLoginStatus() {
		return prefs().getBoolean("userLoginStatus", false);
	}

	public static void setUserLoginStatus(Context context, boolean status) {
		put("userLoginStatus", status);
	}

	public static String getUserRole() {
		return prefs().getString("userRole", "");
	}

	public static void setUserRole(String role) {
		put("userRole", role);
	}

	public static String getUserLoginMail() {
		return prefs().getString("userLoginMail", "");
	}

	public static void setUserLoginMail(String mail) {
		put("userLoginMail", mail);
	}

	public static String getUserLoginPass() {
		return prefs().getString("userLoginPass", "");
	}

	public static void setUserLoginPass(String pass) {
		put("userLoginPass", pass);
	}

	public static boolean getUserLoginRegistrationActive() {
		return prefs().getBoolean("isRegistrationActive", false);
	}

	public static void setUserLoginRegistrationActive(Context context, boolean active) {
		put("isRegistrationActive", active);
	}

	public static boolean getRefreshIntroStatus() {
		return prefs().getBoolean("refreshIntroStatus", false);
	}

	public static void setRefreshIntroStatus(Context context, boolean shown) {
		put("refreshIntroStatus", shown);
	}

	/**
	 * The Context is ignored. An empty result means no push registration id has been saved, and
	 * ListMenu uses that to decide whether to register.
	 */
	public static String getRegistrationId(Context context) {
		return prefs().getString("registrationId", "");
	}

	public static void setRegistrationId(Context context, String registrationId) {
		put("registrationId", registrationId);
	}

	// Menu state

	public static boolean getIsTabMenu() {
		return prefs().getBoolean("isTabMenu", false);
	}

	public static void setIsTabMenu(Context context, boolean isTabMenu) {
		put("isTabMenu", isTabMenu);
	}

	public static boolean getTabActive() {
		return prefs().getBoolean("tabActive", false);
	}

	public static void setTabActive(Context context, boolean active) {
		put("tabActive", active);
	}

	public static int getTabHeight() {
		// 0 until a height has been stored.
		return prefs().getInt("tabHeight", 0);
	}

	public static void setTabHeight(Context context, int height) {
		put("tabHeight", height);
	}

	/** The depth below the tab root: screens add 1 when they open one and -1 on back. */
	public static int getInnerStep() {
		return prefs().getInt("innerStep", 0);
	}

	/**
	 * Reads and then writes the depth without clamping it: from 2, three calls with -1 leave -1.
	 */
	public static void addInnerStep(int step) {
		put("innerStep", getInnerStep() + step);
	}

	// The device

	public static void setDeviceIdentifier() {
		// Reads ANDROID_ID from the secure settings through appContext.
		deviceId = Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * The first call reads and caches the ID; later calls return the cached value. A null result
	 * from the lookup is retried on the next call.
	 */
	public static String getDeviceIdentifier() {
		if (deviceId == null) {
			setDeviceIdentifier();
		}
		return deviceId;
	}

	public static String getOsVersion() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * Version code from the package manager, or 0 if the package cannot be found.
	 */
	public static int getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * Coordinates are returned as strings, with "0" when there is no last fix or the lookup fails;
	 * getLongitude works the same way.
	 */
	public static String getLatitude() {
		Location location = getLastLocation();
		return location == null ? "0" : String.valueOf(location.getLatitude());
	}

	public static String getLongitude() {
		Location location = getLastLocation();
		return location == null ? "0" : String.valueOf(location.getLongitude());
	}

	/**
	 * Asks only for the network provider's last cached fix and never requests a new one. Catching
	 * RuntimeException also covers the SecurityException thrown when location permission is
	 * missing, and that case yields null.
	 */
	private static Location getLastLocation() {
		try {
			return ((LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE))
					.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
