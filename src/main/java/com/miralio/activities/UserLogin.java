/*
 * Works out which screen follows sign-in, sets up a WebView for the local sign-in page, and when
 * online registers for push before loading that page with the app and user settings in its query.
 * The target intent is built first from the launching intent's extras, and the WebView's clients
 * and touch listener are handed this activity. Without a connection the activity closes before
 * anything loads.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs the user in on the pages of assets/html/login/, then goes on to `intent`: the app's
 * menu when the app starts with a login, or the protected screen that was tapped.
 */
public class UserLogin extends AveActivity {

	/**
	 * Static so UserLoginGcmRegisterTask can read and set them; osVersion and deviceModel are
	 * filled in onCreate before that task starts.
	 */
	public static String registrationId;
	public static String osVersion;
	public static String deviceModel;

	MiraLioApplication app;
	GoogleCloudMessaging gcm;
	Intent intent;
	/** A tab menu's screen: the tab stays when the screen opens. */
	boolean classicMenu;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_login);
		app = application;
		classicMenu = "true".equals(getIntent().getStringExtra("classicMenu"));
		// A copy of the launching intent, so its extras travel on to the screen opened after
		// sign-in.
		intent = new Intent(getIntent());
		try {
			if (getIntent().hasExtra("screenType")) {
				// screenType names a class in the activities package, which is looked up by
				// reflection.
				intent.setClass(this, Class.forName(MiraLioApplication.activitiesPackage + "." + getIntent().getStringExtra("screenType")));
			} else {
				int type = Integer.parseInt(new JSONObject(getIntent().getStringExtra("localObj")).getString("type"));
				// type 0 opens MainActivity, 1 aveNavigationActivity, 2 SlidingMenu, and any other
				// number ListMenu.
				intent.setClass(this, type == 0 ? MainActivity.class : type == 1 ? aveNavigationActivity.class : type == 2 ? SlidingMenu.class : ListMenu.class);
			}
		} catch (ClassNotFoundException | JSONException | NumberFormatException e) {
			// On any of these failures the copy keeps the component it was copied with.
			e.printStackTrace();
		}

		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setAllowFileAccess(true);
		webView.getSettings().setAllowFileAccessFromFileURLs(true);
		webView.getSettings().setAllowUniversalAccessFromFileURLs(true);
		webView.setWebViewClient(new LoginWebViewClient(this));
		webView.setWebChromeClient(new LoginChromeClient(this, (ProgressBar) findViewById(R.id.progressBar)));
		webView.setOnTouchListener(new LoginTouchListener(this));

		// Checked after the WebView is set up but before push registration and loading, so nothing
		// is requested while offline.
		if (!networkHelper.isConnected()) {
			Toast.makeText(context, getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// Push registration and the session start, as the menus do.
		osVersion = MiraLioApplication.getOsVersion();
		deviceModel = MiraLioApplication.getDeviceModel();
		// Push registration runs only when the project_id string is not "xxx", and the task starts
		// only when no registration id is stored yet.
		if (!getString(R.string.project_id).equals("xxx")) {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registrationId = MiraLioApplication.getRegistrationId(context);
			if (registrationId.length() == 0) {
				new UserLoginGcmRegisterTask(this).execute(null, null, null);
			}
		}
		// email and password are URI-encoded; the other values go in as they are, and lang is
		// upper-cased.
		webView.loadUrl("file:///android_asset/html/login/sign-in.html?filePath=../../data/data/" + getPackageName()
				+ "/files/&loginURL=" + MiraLioApplication.loginURL + "&logoURL=" + MiraLioApplication.getLogoURL()
				+ "&udid=" + MiraLioApplication.getDeviceIdentifier() + "&email=" + Uri.encode(MiraLioApplication.getUserLoginMail())
				+ "&password=" + Uri.encode(MiraLioApplication.getUserLoginPass()) + "&registration=" + MiraLioApplication.getUserLoginRegistrationActive()
				+ "&accountEmail=" + MiraLioApplication.getUsername() + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase());
	}
}
