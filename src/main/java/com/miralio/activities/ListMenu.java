/*
 * Builds the list menu from the localObj extra's navigationItems. The role filter runs first, and
 * the visible items are then unpacked into parallel arrays indexed by row, which the click
 * listener reads. With nothing visible it shows a blocking dialog whose OK goes back, and stops
 * there. Otherwise it may show a pending push message. When online it records the session start
 * and, if no push registration id is saved yet, starts push registration in the background.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.util.AnalyticsRegistrar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list menu: one row per menu item the user's role may see. A row opens its screen; a row
 * whose screen id is -1 opens nothing.
 */
public class ListMenu extends AveActivity {

	public static String registrationId;
	public static String deviceModel;
	public static String osVersion;

	NetworkHelper connectionDetector = new NetworkHelper(this);
	GoogleCloudMessaging gcm;
	int[] screenIds;
	String[] screenTypes;
	/**
	 * Parallel to screenIds and screenTypes: entry i describes row i of the list.
	 */
	boolean[] loginRequired;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.list_menu);
		deviceModel = MiraLioApplication.getDeviceModel();
		osVersion = MiraLioApplication.getOsVersion();
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);

		// Stays empty when the JSON fails to parse or has no navigationItems array, which leads to
		// the empty-content dialog.
		JSONArray items = new JSONArray();
		try {
			items = new JSONObject(getIntent().getStringExtra("localObj")).getJSONArray("navigationItems");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		JSONArray visible = getVisibleItems(items);
		if (visible.length() == 0) {
			// The message tells apart having no items at all from having items that the role
			// filter hid. Because the dialog cannot be cancelled, its OK button, which runs
			// onBackPressed, is the only way out.
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(getResources().getString(items.length() == 0 ? R.string.empty_content_warning : R.string.empty_role_message))
					.setCancelable(false).setNeutralButton(getResources().getString(R.string.OK), new ListMenuBackPressListener(this))
					.setIcon(R.drawable.icon).show();
			// Returning here leaves the arrays null and skips everything below, including push
			// registration and the session start.
			return;
		}
		screenIds = new int[visible.length()];
		screenTypes = new String[visible.length()];
		loginRequired = new boolean[visible.length()];
		String[] titles = new String[visible.length()];
		for (int i = 0; i < visible.length(); i++) {
			JSONObject item = visible.optJSONObject(i);
			screenIds[i] = item.optInt("accountScreenID", -1);
			screenTypes[i] = item.optString("screenType");
			// Read as a string and then parsed, so only "true" in any letter case turns it on; a
			// JSON boolean true also becomes "true" through optString.
			loginRequired[i] = Boolean.parseBoolean(item.optString("isLoginActive"));
			titles[i] = getLocalizedTitle(this, item.optString("title"));
		}
		ListView list = (ListView) findViewById(R.id.menu_list);
		list.setAdapter(new ArrayAdapter<String>(this, R.layout.list_menu_item, titles));
		list.setOnItemClickListener(new ListMenuItemClickListener(this));
		// Only the show-details button gets a listener; pressing cancel or OK just dismisses the
		// dialog.
		showPushMessage(new LoadPushScreenClickListener(this), null, null);

		// Push registration and the session start, as the other menus do.
		if (connectionDetector.isConnected()) {
			GCMRegistrar.checkDevice(this);
			GCMRegistrar.checkManifest(this);
			registrationId = MiraLioApplication.getRegistrationId(context);
			AnalyticsRegistrar.register(context, getResources().getString(R.string.miralio_username), MiraLioApplication.getDeviceIdentifier(), osVersion, Integer.toString(MiraLioApplication.getAppVersion(context)), MiraLioApplication.getDeviceLang(), MiraLioApplication.getLatitude(), MiraLioApplication.getLongitude(), deviceModel, registrationId, MiraLioApplication.sessionStartUrl);
			// An empty saved id means this device has not registered yet. Registration is also
			// skipped while the project_id resource holds the literal "xxx".
			if (registrationId.length() == 0 && !getString(R.string.project_id).equals("xxx")) {
				new ListMenuGcmRegisterTask(this).execute(null, null, null);
			}
		}
	}
}
