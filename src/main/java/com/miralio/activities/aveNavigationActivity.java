/*
 * Builds the app's home screen as a paged, drag-and-drop grid of navigation items taken from the
 * intent's "localObj" JSON. It first drops items whose "roles" list excludes the current user
 * role, and shows a blocking alert if nothing is left. When items remain, it registers for push
 * messaging and analytics while the network is up, then reads grid size, colours and item
 * background from the JSON. It builds parallel per-item arrays for MenuListAdapter, then shows
 * either a pending push message or the intro message. The current grid page is saved and restored
 * across instance-state changes.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ca.laplanete.mobile.pageddragdropgrid.PagedDragDropGrid;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.miralio.MiraLioApplication;
import com.miralio.adapters.MenuListAdapter;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import greendroid.widget.PageIndicator;

import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class aveNavigationActivity extends AveActivity implements View.OnClickListener {

	com.google.android.gms.gcm.GoogleCloudMessaging cloudMessaging;
	public static String registrationId;
	public Context appContext;
	public static String osVersion;
	public static String deviceModel;
	public JsonHelper helper = new JsonHelper();
	public JSONArray navigationItems = null;
	public JSONArray visibleItems = null;
	public FileDownloader fileDownloader = new FileDownloader();
	public ScreenHelper screenHelper = new ScreenHelper(this);
	public ProgressDialog loadingDialog;
	public MiraLioApplication applicationInstance = new MiraLioApplication();
	public NetworkHelper networkHelper = new NetworkHelper(this);
	PagedDragDropGrid gridView;
	PageIndicator pageIndicator;
	private String pageKeyValue = null;

	/**
	 * screenIds, screenTypes and loginActive are parallel arrays indexed the same way as the
	 * filtered navigationItems.
	 */
	public String[] screenTypes;
	public int[] screenIds;
	/**
	 * Indexed by position in the unfiltered navigation list; true means the item is kept for the
	 * current user role.
	 */
	public Boolean[] roleVisible;
	public Boolean[] loginActive;
	public String backgroundImageUrl = null;
	public Drawable backgroundDrawable = null;
	public int rowCount = 0;
	public int columnCount = 0;
	/**
	 * Incremented for items kept by the role check; it is only updated, never read, in this class.
	 */
	public int visibleCount = 0;
	public int columnParam = 0;
	public int topSpace = 0;
	public int unselectedColor = 0;
	private boolean introShown = false;
	private boolean pushNotified = false;
	JSONObject introMessage = null;

	public void onClick(View v) {
	}

	@Override
	public void onBackPressed(){
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// permitAll lifts StrictMode thread-policy checks for the main thread, so blocking disk or
		// network work done later in onCreate is not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Both the no-title feature and the fullscreen flags are set before super.onCreate and
		// setContentView, because a window feature must be requested before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		JSONObject jObj= null;
		try {
			jObj = new JSONObject(getIntent().getStringExtra("localObj"));
			introShown = getIntent().getBooleanExtra("introMsg", false);
			pushNotified = getIntent().getBooleanExtra("pushNotified", false);
			navigationItems = jObj.getJSONArray("navigationItems");
			if(navigationItems.length() > 0){
				roleVisible = new Boolean[navigationItems.length()];
				for (int i = 0; i < navigationItems.length(); i++) {
					JSONObject n = navigationItems.getJSONObject(i);
					// An item with a non-empty roles array is kept only if one entry equals the
					// user role. A missing or empty roles array keeps the item for everyone. For
					// example, with role "guest", items with roles ["admin"], none, and [] give
					// roleVisible [false, true, true].
					if(n.has("roles")){
						JSONArray roles = n.getJSONArray("roles");
						if(roles.length() > 0){
							boolean isVisible = false;
							for (int j = 0; j < roles.length(); j++){
								if(roles.getString(j).equals(MiraLioApplication.getUserRole())){
									isVisible = true;
									visibleCount++;
								} 
							}
							roleVisible[i] = isVisible;
						} else {
							roleVisible[i] = true;
							visibleCount++;
						}
					} else {
						roleVisible[i] = true;
						visibleCount++;
					}
				}
			} 

			// Replaces navigationItems with only the kept items, preserving their order. When the
			// source list was empty, roleVisible stays null and no replacement happens.
			if(roleVisible != null && roleVisible.length > 0){
				visibleItems = new JSONArray();
				for (int i = 0; i < roleVisible.length; i++) {
					if (roleVisible[i]) {
						visibleItems.put(navigationItems.get(i));
					}
				}
				navigationItems = visibleItems;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(navigationItems.length() == 0){
			// A non-null but empty visibleItems means items existed but none matched the role, so
			// the role message is shown. Otherwise the configuration had no items at all, and the
			// empty-content warning is shown instead. Both dialogs are non-cancelable, and no grid
			// layout is set.
			if(visibleItems != null && visibleItems.length() == 0){
				new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getResources().getString(R.string.empty_role_message))
				.setCancelable(false)
				.setNeutralButton(getResources().getString(R.string.OK), new BackPressDialogClickListener(aveNavigationActivity.this))
				.setIcon(R.drawable.icon)
				.show();
			} else {
				new AlertDialog.Builder(this)
				.setTitle(R.string.app_name)
				.setMessage(getResources().getString(R.string.empty_content_warning))
				.setCancelable(false)
				.setNeutralButton(getResources().getString(R.string.OK), new EmptyContentBackPressListener(aveNavigationActivity.this))
				.setIcon(R.drawable.icon)
				.show();
			}
			
			
		} else {

			setContentView(R.layout.paged_grid);
			pageIndicator = (PageIndicator) findViewById(R.id.page_indicator_other);
			// The top padding is the device height less getHeightForDevice(10), which places the
			// indicator near the bottom edge.
			pageIndicator.setPadding(0, getDeviceHeight() - getHeightForDevice(10), 0, 0);


			appContext = getApplicationContext();
			osVersion = applicationInstance.getOsVersion();
			deviceModel = applicationInstance.getDeviceModel();
			applicationInstance.setDeviceIdentifier();
			appContext = getApplicationContext();
			applicationInstance.setTabActive(appContext, false);
			RelativeLayout navLayout;
			navLayout = (RelativeLayout)findViewById(R.id.nav_layout);
			// Push registration and analytics run only while the network helper reports a
			// connection; offline, the grid is still built.
			if (networkHelper.isConnected()) {
				int checkPlayServices = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
				boolean gcmSupported = false;
				// Result 0 is the Google Play services success code. A recoverable error shows
				// Play services' own resolution dialog with request code 9000. Any other error
				// finishes the activity.
				if(checkPlayServices == 0){
					gcmSupported = true;
				} else {
					if (GooglePlayServicesUtil.isUserRecoverableError(checkPlayServices)) {
						GooglePlayServicesUtil.getErrorDialog(checkPlayServices, this, 9000).show();
					} else {
						Log.i("AveNavigation", "This device is not supported.");
						finish();
					}
				}
				if(gcmSupported) {
					cloudMessaging = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
				}
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				// Registration and the session task are both skipped when the project_id resource
				// equals "xxx".
				if(!getString(R.string.project_id).equals("xxx")){
					GCMRegistrar.register(this, getString(R.string.project_id));
				}

				registrationId = applicationInstance.getRegistrationId(appContext);
				AnalyticsRegistrar.register(appContext, getResources().getString(R.string.miralio_username), MiraLioApplication.getDeviceIdentifier(), osVersion, Integer.toString(MiraLioApplication.getAppVersion(appContext)),  MiraLioApplication.getDeviceLang(), applicationInstance.getLatitude(), applicationInstance.getLongitude(), deviceModel, registrationId, MiraLioApplication.sessionStartUrl);
				// The session task starts only when no registration id is stored yet; an existing
				// id is reused.
				if (registrationId.length() == 0 && !getString(R.string.project_id).equals("xxx")) {
					new RegisterSessionTask(aveNavigationActivity.this).execute(null, null, null);
				}
			}
			try {
				// In live mode, the first launch, while getRefreshIntroStatus() is false, shows a
				// fullscreen refresh intro dialog that closes on cancel or outside touch. Later
				// launches add the refresh button directly.
				if (MiraLioApplication.isLiveMode) {
					if(!MiraLioApplication.getRefreshIntroStatus()){
						Dialog dialog = new RefreshIntroDialog(this, this, navLayout);
						dialog.setContentView(getLayoutInflater().inflate(R.layout.refresh_intro, null));
						dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						dialog.show();
						dialog.setCancelable(true);
						dialog.setOnCancelListener(new DismissOnCancelListener(this));
						dialog.setCanceledOnTouchOutside(true);
					} else {
						setRelativeLayoutRefreshButton(appContext, navLayout, getIntent(), this);
					}
				}

				setNavRelativeBackground(this, navLayout, jObj);


				// Row and column counts arrive as strings. topSpace, derived from them here,
				// becomes the minimum height of the border image below.
				rowCount = Integer.parseInt(jObj.getString("numberOfRows"));	
				columnCount = Integer.parseInt(jObj.getString("numberOfColumns"));
				columnParam = getParamForColumns(columnCount);
				topSpace = getTopSpace(rowCount, columnParam);

				unselectedColor = screenHelper.getColor(jObj.getJSONObject("menuTextColor"));

				// getString returns the text "null" when the value is JSON null, so this guards
				// the getJSONObject call below against a missing background.
				if (!"null".equals(jObj.getString("itemBackgroundImage"))) {
					String tmp = jObj.getJSONObject("itemBackgroundImage").getString("imageURL");
					String[] paths = tmp.split("/");
					int a = paths.length;
					// Live mode downloads the full URL, scaled to the default image size.
					// Otherwise only the last path segment is used to load a local bitmap; for
					// ".../img/bg.png" the name is "bg.png".
					if (MiraLioApplication.isLiveMode == true) {
						backgroundDrawable = new BitmapDrawable(fileDownloader.getBitmapFromUrl(tmp, getWidthForDevice(MiraLioApplication.defaultImageWidth), getHeightForDevice(MiraLioApplication.defaultImageHeight)));
					} else {
						backgroundDrawable = new BitmapDrawable(fileDownloader.getLocalBitmapAll(paths[--a], appContext.getPackageName()));
					}
				}

				screenIds = new int[navigationItems.length()];
				screenTypes = new String[navigationItems.length()];
				loginActive = new Boolean[navigationItems.length()];
				for (int i = 0; i < navigationItems.length(); i++) {
					JSONObject n = navigationItems.getJSONObject(i);
					screenIds[i] = Integer.parseInt(n.getString("accountScreenID"));
					screenTypes[i] = n.getString("screenType");
					// isLoginActive defaults to false when absent, and parseBoolean yields true
					// only for the text "true" in any letter case.
					loginActive[i] = n.has("isLoginActive") ? Boolean.parseBoolean(n.getString("isLoginActive")) : false ;
				}


			} catch (JSONException e) {
				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			ImageView borderImage = (ImageView) findViewById(R.id.gridImage);
			borderImage.setMinimumHeight(topSpace);


			StateListDrawable states = new StateListDrawable();
			states.addState(new int[] { android.R.attr.state_pressed },
					getResources().getDrawable(R.drawable._celloverlay));
			states.addState(new int[] { android.R.attr.state_focused },
					getResources().getDrawable(R.drawable._celloverlay));
			states.addState(new int[] {},
					getResources().getDrawable(R.drawable._celloverlay));

			// The adapter receives the filtered items together with the parallel arrays built
			// above, so all of them must stay the same length and order.
			gridView = (PagedDragDropGrid) findViewById(R.id.gridview);
			gridView.setAdapter(new MenuListAdapter(this, gridView, navigationItems, rowCount, columnCount, screenIds, screenTypes, loginActive, columnParam, unselectedColor, pageIndicator, backgroundDrawable));
			gridView.setBackgroundResource(R.drawable.transparent);
			gridView.setOnPageChangedListener(new PageChangeListener(this));

			// A push message takes precedence, and the intro message is considered only when the
			// activity was not opened from a push.
			if (pushNotified == true) {
				String message = getIntent().getStringExtra("pushMessage");
				// Show message from push notification

				if (message != null) {
					// A push screen ID other than -1 or null means there is a target screen
					if (!getIntent().getStringExtra("pushScreenID").equals("-1") && !getIntent().getStringExtra("pushScreenID").equals("null")) { 
						new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(message)
						.setPositiveButton(getString(R.string.show_details), new LoadPushScreenClickListener(aveNavigationActivity.this))
						.setNegativeButton(getString(R.string.cancel), new PushMessageCancelListener(aveNavigationActivity.this))
						.setIcon(R.drawable.icon)
						.show();
					} else {
						new AlertDialog.Builder(this)
						.setTitle(R.string.app_name)
						.setMessage(message)
						.setPositiveButton(getString(R.string.OK), new SilentDialogClickListener(aveNavigationActivity.this))
						.setIcon(R.drawable.icon)
						.show();
					}
				}
			} else if (introShown == true) {
				// An introMessageScreenID of "null" shows a plain OK dialog. Any other value shows
				// a yes/no dialog whose yes button loads the intro screen. Neither dialog is shown
				// when the localized message is null.
				try {
					introMessage = new JSONObject(applicationInstance.getIntroMessage());

					// Show the intro message.
					if (introMessage != null) {
						if (introMessage.getString("introMessageScreenID").equals("null") || introMessage.getString("introMessageScreenID") == null) {
							if (getLocalizedTitle(appContext, introMessage.getString("introMessage")) != null) {
								new AlertDialog.Builder(this)
								.setTitle(R.string.app_name)
								.setMessage(getLocalizedTitle(appContext, introMessage.getString("introMessage")))
								.setPositiveButton(android.R.string.ok, new EmptyDialogClickListener(aveNavigationActivity.this))
								.setIcon(R.drawable.icon)
								.show();
							}
						} else if (getLocalizedTitle(appContext, introMessage.getString("introMessage")) != null) {
							new AlertDialog.Builder(this)
							.setTitle(R.string.app_name).setMessage(getLocalizedTitle(appContext, introMessage.getString("introMessage")))
							.setPositiveButton(android.R.string.yes, new LoadIntroScreenClickListener(aveNavigationActivity.this))
							.setNegativeButton(android.R.string.no, new NullDialogClickListener(aveNavigationActivity.this))
							.setIcon(R.drawable.icon)
							.show();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Adds a single "Reset" item handled by RefreshMenuItemClickListener.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem refresh = menu.add("Reset");
		refresh.setOnMenuItemClickListener(new RefreshMenuItemClickListener(aveNavigationActivity.this));
		return true;
	}

	/**
	 * Returning false tells Android not to show the options menu.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	/**
	 * GCMRegistrar.onDestroy is called before the activity is torn down by super.onDestroy.
	 */
	@Override
	protected void onDestroy() {
		GCMRegistrar.onDestroy(this);
		super.onDestroy();
	}


	private String pageKey = "CURRENT_PAGE_KEY";

	/**
	 * gridView is set only when there were items to show, so the page is saved only in that case.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
	  if (gridView != null) {
	    outState.putInt(pageKey, gridView.currentPage());
	  }
	  super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
	  super.onRestoreInstanceState(savedInstanceState);
	  // getInt returns 0 when no page was saved, so restoring falls back to the first page.
	  int currentPage = savedInstanceState.getInt(pageKey);
	  if (gridView != null) {
	    gridView.restoreCurrentPage(currentPage);
	  }
	}	

}
