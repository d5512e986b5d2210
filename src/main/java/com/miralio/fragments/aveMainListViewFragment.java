/*
 * Builds the list screen from the JSON string in the "jObj" argument: background, optional header
 * image and text, then one row for each table item the user's role may see. Row maps go to
 * ContentListAdapter. The parallel arrays screenIds, screenTypes and loginRequired stay on the
 * fragment for the click listeners. Connectivity picks the click listener and, for content shorter
 * than the screen, one of three touch listeners. Any exception is logged, and the list is then
 * built from the rows collected so far.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.adapters.ContentListAdapter;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The list screen (aveMainListView) in the drawer menu: the header image, the text and the rows
 * that the user's role may see. A tapped row opens its screen: on a thread behind the progress
 * dialog when online (MainListItemClickListener), directly when offline
 * (MainListOfflineItemClickListener).
 */
public class aveMainListViewFragment extends Fragment {

	/** Indexed by row, that is by position among the visible rows. */
	public int[] screenIds;
	/**
	 * Holds the screenType of each visible row, parallel to screenIds.
	 */
	public String[] screenTypes;
	/**
	 * Holds isLoginActive of each visible row. It is false when the key is missing or its value is
	 * anything but "true".
	 */
	public Boolean[] loginRequired;
	public ProgressDialog progressDialog;
	public JsonHelper jsonHelper = new JsonHelper();
	/**
	 * Set in onCreateView and null before it runs. The same holds for app and progressDialog.
	 */
	NetworkHelper networkHelper;
	MiraLioApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.content, container, false);
		AveActivity activity = (AveActivity) getActivity();
		networkHelper = new NetworkHelper(activity);
		app = (MiraLioApplication) activity.getApplication();
		progressDialog = new ProgressDialog(activity, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);

		// Connectivity is read only once here, so the listeners chosen below do not change if the
		// network comes or goes later.
		boolean online = networkHelper.isConnected();
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		JSONObject pageData = null;
		// Sum of the header, text, list and tab heights, compared with the device height below.
		int totalListHeight = 0;
		try {
			// A missing or malformed argument throws into the catch. pageData stays null, and the
			// arrays stay null.
			pageData = new JSONObject(getArguments().getString("jObj"));
			activity.setRelativeBackground(activity, (RelativeLayout) rootView.findViewById(R.id.content_layout), pageData);
			// Live mode online downloads any missing images the JSON names and adds a refresh
			// button. Plain online only calls ScreenDisplayStats. An exception from either ends
			// the try block early, so no rows are added.
			if (online && MiraLioApplication.isLiveMode) {
				activity.fileDownloader.getJSONImages(pageData);
				activity.setRelativeLayoutRefreshButton(activity, (RelativeLayout) rootView.findViewById(R.id.content_overlay),
						activity.getIntent(), activity);
			} else if (online) {
				activity.ScreenDisplayStats(activity);
			}

			ImageView headerImage = (ImageView) rootView.findViewById(R.id.content_img);
			// isNull is true for a missing key and for a JSON null, so either one hides the header
			// image.
			if (!pageData.isNull("mainImageName")) {
				// The int results of setMainImage and setMainTextView are added to
				// totalListHeight.
				totalListHeight += activity.setMainImage(activity, headerImage, pageData);
			} else {
				headerImage.setVisibility(View.GONE);
			}
			TextView contentText = (TextView) rootView.findViewById(R.id.content_text);
			String text = pageData.getString("contentText");
			// getString returns the string "null" for a JSON null, so that value is hidden like an
			// empty text. A missing "contentText" key throws.
			if (!text.isEmpty() && !text.equals("null")) {
				totalListHeight += activity.setMainTextView(activity, contentText, pageData);
			} else {
				contentText.setVisibility(View.GONE);
			}

			// A row with no roles, or an empty list of them, is shown to everyone; otherwise
			// only to a user whose role is one of them.
			JSONArray tableItems = pageData.getJSONArray("tableItems");
			JSONArray visibleItems = new JSONArray();
			for (int i = 0; i < tableItems.length(); i++) {
				JSONArray roles = tableItems.getJSONObject(i).optJSONArray("roles");
				boolean visible = roles == null || roles.length() == 0;
				// Example: roles ["admin","staff"] with user role "staff" gives false, then true,
				// so the row is visible. An empty roles array is visible at once and never enters
				// the loop.
				for (int j = 0; roles != null && j < roles.length(); j++) {
					// equals is called on the row's role, so a null user role matches nothing and
					// such a user sees only rows open to everyone.
					visible |= roles.getString(j).equals(MiraLioApplication.getUserRole());
				}
				if (visible) {
					visibleItems.put(tableItems.getJSONObject(i));
				}
			}
			// Sized by the visible rows, so a list position indexes these arrays directly.
			screenIds = new int[visibleItems.length()];
			screenTypes = new String[visibleItems.length()];
			loginRequired = new Boolean[visibleItems.length()];
			for (int i = 0; i < visibleItems.length(); i++) {
				JSONObject item = visibleItems.getJSONObject(i);
				// A non-numeric ID throws NumberFormatException into the catch. Rows added before
				// it still show, and later array slots stay default.
				screenIds[i] = Integer.parseInt(item.getString("accountScreenID"));
				screenTypes[i] = item.getString("screenType");
				loginRequired[i] = Boolean.parseBoolean(item.optString("isLoginActive"));
				// The row image is the stored file named by the last segment of its URL.
				JSONObject image = item.optJSONObject("imageName");
				// An imageName object that has no imageURL throws here.
				String imageUrl = image == null ? null : image.getString("imageURL");
				HashMap<String, String> row = new HashMap<String, String>();
				row.put("title", activity.getLocalizedTitle(activity, item.getString("title")));
				// Example: "x/y/a.png" gives imageDirectoryPath + "/a.png". Starting the substring
				// at the last slash keeps the separator.
				row.put("img_url", imageUrl == null ? null
						: MiraLioApplication.imageDirectoryPath + imageUrl.substring(imageUrl.lastIndexOf('/')));
				row.put("screen_type", screenTypes[i]);
				row.put("screen_id", item.getString("accountScreenID"));
				rows.add(row);
			}
		} catch (Exception e) {
			// String.valueOf makes a null exception message log as "null".
			Log.d("aveMainListViewFragment", String.valueOf(e.getLocalizedMessage()));
		}

		ListView listView = (ListView) rootView.findViewById(R.id.content_list);
		// pageData may be null here if the argument could not be parsed.
		ContentListAdapter adapter = new ContentListAdapter(activity, rows, pageData, activity);
		listView.setAdapter(adapter);
		// Measured with an UNSPECIFIED height, a ListView reports only its first row plus padding.
		// The next line scales that by the row count: 80 px rows with 2 px dividers and 5 rows add
		// 410.
		listView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		totalListHeight += (listView.getMeasuredHeight() + listView.getDividerHeight()) * adapter.getCount();
		// An active tab bar adds its height, which makes the no-scroll case less likely.
		if (MiraLioApplication.getTabActive()) {
			totalListHeight += MiraLioApplication.getTabHeight();
		}
		if (online) {
			listView.setOnItemClickListener(new MainListItemClickListener(this));
		} else {
			listView.setOnItemClickListener(new MainListOfflineItemClickListener(this));
		}
		// Content shorter than the screen does not scroll.
		if (totalListHeight < activity.getDeviceHeight()) {
			// The variants are checked in the order offline, tabbed, plain, so offline wins even
			// when tabs are active.
			if (!online) {
				listView.setOnTouchListener(new MainListOfflineMoveTouchListener(this));
			} else if (MiraLioApplication.getTabActive()) {
				listView.setOnTouchListener(new MainListTabMoveTouchListener(this));
			} else {
				listView.setOnTouchListener(new MainListMoveTouchListener(this));
			}
		}
		return rootView;
	}
}
