/*
 * Reads the navigation items from the launching intent's localObj JSON, keeps the visible ones in
 * items, and builds the drawer rows from their localized titles. A row click goes through
 * SlidingMenuItemClickListener, and clickMenuItem turns the item at a position into a fragment
 * that replaces the content of frame_container. items must be filled before any click or call to
 * updateScrollViewLayout, since every position lookup uses it.
 */
package com.miralio.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.miralio.MiraLioApplication;
import com.miralio.fragments.UserLoginFragment;
import com.miralio.helpers.JsonHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.views.EmptyFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The drawer menu: the menu items the user's role may see in a drawer; an item's screen shows
 * as a fragment in frame_container, the first one at start.
 */
public class SlidingMenu extends AveActivity {

	DrawerLayout drawerLayout;
	ListView drawerList;
	Activity activity = this;
	MiraLioApplication app;
	JsonHelper jsonParser = new JsonHelper();
	/** The intro message. */
	JSONObject mainJson;
	/**
	 * Holds the items kept by getVisibleItems; drawer positions index straight into it, so it
	 * stays in the same order as the titles.
	 */
	JSONArray items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sliding_menu);
		app = application;
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.list_slidermenu);

		// Starts empty, so malformed localObj or one without navigationItems leaves the array at
		// length 0 and leads to the empty-content message instead of a failure.
		JSONArray all = new JSONArray();
		try {
			all = new JSONObject(getIntent().getStringExtra("localObj")).getJSONArray("navigationItems");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		items = getVisibleItems(all);
		// With no visible items, the alert takes its text from the full list. An empty navigation
		// list gives empty_content_warning, and a list whose items were all filtered out gives
		// empty_role_message; for example, three items with none visible gives empty_role_message.
		if (items.length() == 0) {
			new AlertDialog.Builder(this).setTitle(R.string.app_name)
					.setMessage(getResources().getString(all.length() == 0 ? R.string.empty_content_warning : R.string.empty_role_message))
					.setCancelable(false).setNeutralButton(getResources().getString(R.string.OK), new SlidingMenuBackPressListener(this))
					.setIcon(R.drawable.icon).show();
			// Returning here skips the adapter, MenuLoadTask and any push or intro message.
			return;
		}
		String[] titles = new String[items.length()];
		for (int i = 0; i < items.length(); i++) {
			titles[i] = getLocalizedTitle(this, items.optJSONObject(i).optString("title"));
		}
		drawerList.setAdapter(new ArrayAdapter<String>(this, R.layout.list_menu_item, titles));
		drawerList.setOnItemClickListener(new SlidingMenuItemClickListener(this));
		new MenuLoadTask(this).execute();

		// A push message comes first; otherwise the intro message.
		if (!showPushMessage(new PushScreenClickListener(this), new SlidingMenuCancelListener(this), new SlidingMenuDismissListener(this))
				&& getIntent().getBooleanExtra("introMsg", false)) {
			try {
				mainJson = new JSONObject(MiraLioApplication.getIntroMessage());
				AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(R.string.app_name)
						.setMessage(getLocalizedTitle(this, mainJson.getString("introMessage"))).setIcon(R.drawable.icon);
				// optString gives "null" both for a missing key and for a JSON null, so either
				// case gets a single OK button; any other id offers yes and no.
				if (mainJson.optString("introMessageScreenID", "null").equals("null")) {
					builder.setPositiveButton(android.R.string.ok, new SlidingMenuDismissListener(this));
				} else {
					builder.setPositiveButton(android.R.string.yes, new IntroMessageClickListener(this))
							.setNegativeButton(android.R.string.no, new SlidingMenuIgnoreListener(this));
				}
				builder.show();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/** Shows the item at the position, as at start. */
	void updateScrollViewLayout(int position) {
		drawerList.setItemChecked(position, true);
		clickMenuItem(position);
	}

	/**
	 * Shows the item's screen as the fragment its screenType names ("aveXView" ->
	 * fragments.aveXViewFragment); a login-protected one shows the login first, a call-now item
	 * dials, any other shows EmptyFragment.
	 */
	void clickMenuItem(int position) {
		// position must be a valid index into items, since optJSONObject returns null past the
		// end.
		JSONObject item = items.optJSONObject(position);
		String screenType = item.optString("screenType");
		int screenId = item.optInt("accountScreenID");
		JSONObject jObj = screenType.equals("aveYoutubeView") ? jsonParser.getJSONFromLight(this, String.valueOf(screenId), true, networkHelper.isConnected())
				: screenType.equals("aveMP3View") ? jsonParser.getJSONFromLightForMp3(this, String.valueOf(screenId), true, networkHelper.isConnected())
				: jsonParser.getJSONFromLocalByID(this, String.valueOf(screenId), true, networkHelper.isConnected());
		Bundle args = new Bundle();
		args.putString("class", MiraLioApplication.activitiesPackage + "." + screenType);
		args.putInt("screenId", screenId);
		args.putString("jObj", String.valueOf(jObj));
		Fragment fragment;
		// isLoginActive is read as a string, and parseBoolean accepts only "true" in any case.
		// This check comes before the call-now check, so a protected call-now item shows the login
		// fragment instead of dialling.
		if (Boolean.parseBoolean(item.optString("isLoginActive")) && !MiraLioApplication.getUserLoginStatus()) {
			args.putString("screenType", screenType);
			fragment = new UserLoginFragment();
		} else if (screenType.equals("aveCallNowView")) {
			// A null jObj, a missing phoneNumber and a JSON null all end up as "null", which dials
			// nothing.
			String phoneNumber = jObj == null ? "null" : jObj.optString("phoneNumber", "null");
			if (!phoneNumber.equals("null")) {
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
			}
			return;
		} else {
			try {
				// The class name is built from screenType with aveTv changed to aveTV; for
				// example, aveTvView becomes com.miralio.fragments.aveTVViewFragment, and any
				// reflection or cast failure falls back to EmptyFragment.
				fragment = (Fragment) Class.forName("com.miralio.fragments." + screenType.replace("aveTv", "aveTV") + "Fragment").newInstance();
			} catch (ReflectiveOperationException | ClassCastException e) {
				fragment = new EmptyFragment();
			}
		}
		fragment.setArguments(args);
		// replace drops the fragment that frame_container held before, and the transaction is not
		// added to the back stack.
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		setTitle(getLocalizedTitle(this, item.optString("title")));
	}
}
