/*
 * Shows a page of navigation rows built from the JSON page in the launching intent's "jObj" extra,
 * with an optional header image and text above the list. onCreate takes one of two nearly matching
 * paths depending on network state. Both paths style the action bar and background, filter the
 * "tableItems" rows by the user's role, and fill the parallel accountScreenIds, screenTypes and
 * loginActiveFlags arrays, plus one map per row for ContentListAdapter. The paths differ in header
 * margins, in how images are fetched in live mode and in which click and touch listener classes
 * receive this activity. Parse errors are logged, and the list is still bound with the rows built
 * so far.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.adapters.ContentListAdapter;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveMainListView extends AveActivity {

    /**
     * Static, so it is shared by all instances and replaced on each onCreate; the adapter receives
     * it.
     */
    public static JSONObject pageData = null;
    public JSONArray tableItems;
    NetworkHelper networkHelper = new NetworkHelper(this);
    public ProgressDialog progressDialog;
    public JsonHelper helper = new JsonHelper();
    /**
     * Holds the role-filtered rows. After filtering it also replaces tableItems, so indexes in the
     * arrays below refer to visible rows only.
     */
    public JSONArray visibleItems;
    MiraLioApplication app;
    // Layout Elements
    private ListView listView;
    private ContentListAdapter adapter;
    /**
     * accountScreenIds, screenTypes and loginActiveFlags run parallel to the filtered tableItems
     * and to the adapter's rows.
     */
    public int[] accountScreenIds;
    public String[] screenTypes;
    public Boolean[] loginActiveFlags;
    /**
     * One entry per original row, true when the row is shown for the current user role; it stays
     * null when the page has no rows.
     */
    public Boolean[] visibleFlags;
    /**
     * Incremented during filtering: once for each row with no roles or an empty roles array, and
     * once for each role entry equal to the user role.
     */
    public int visibleCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(
                R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        setContentView(R.layout.content);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        app = (MiraLioApplication) getApplication();

        ArrayList<HashMap<String, String>> menuItems = new ArrayList<HashMap<String, String>>();

        // Online branch. The else branch at the end repeats the same parsing with offline
        // differences and its own listener classes.
        if (networkHelper.isConnected()) {
            int totalListHeight = 0;
            try {
                String requestData = getIntent().getStringExtra("jObj");
                pageData = new JSONObject(requestData);

                // getActionBar can return null, for example under a theme without an action bar;
                // in that case all title and colour setup is skipped.
                if (getActionBar() != null) {
                    getActionBar().setDisplayShowHomeEnabled(false);
                    getActionBar().setTitle(getLocalizedTitle(this,pageData.getString("title")));
                    getActionBar().setBackgroundDrawable(
                            new ColorDrawable(MiraLioApplication
                                    .getActionBarColor()));
                    centerActionBarTitle(this);
                }
                // Outside live mode the screen is reported through ScreenDisplayStats; in live
                // mode a refresh button is added further down instead.
                if (!MiraLioApplication.isLiveMode) {
                    ScreenDisplayStats(this);
                }
                // Get the relative layout
                RelativeLayout contentL = (RelativeLayout) findViewById(R.id.content_layout);
                RelativeLayout overlayL = (RelativeLayout) findViewById(R.id.content_overlay);
                // Set backgroundcolor and background image if exist ( with
                // setRelativeBackground() defined)
                setRelativeBackground(this, contentL, pageData);

                ImageView headerImage = (ImageView) findViewById(R.id.content_img);
                if (pageData.getString("mainImageName") != "null") {
                    RelativeLayout.LayoutParams layoutparameters = new RelativeLayout.LayoutParams(
                            headerImage.getLayoutParams());
                    layoutparameters.setMargins(headerImage.getPaddingLeft(), 0,
                            headerImage.getPaddingRight(), 0);
                    headerImage.setLayoutParams(layoutparameters);
                    // The heights returned by setMainImage and setMainTextView feed
                    // totalListHeight for the touch-listener check after the list is bound.
                    totalListHeight += setMainImage(this, headerImage, pageData);
                    headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    headerImage.setVisibility(View.VISIBLE);
                } else {
                    headerImage.setVisibility(View.INVISIBLE);
                }
                TextView contentText = (TextView) findViewById(R.id.content_text);
                contentText.setMovementMethod(new ScrollingMovementMethod());
                // Text is shown only when it is neither empty nor the text "null". Otherwise the
                // view is made INVISIBLE, which keeps its space in the layout.
                if (!pageData.getString("contentText").isEmpty() && !pageData.getString("contentText").equals("null")) {
                    totalListHeight += setMainTextView(this, contentText,
                            pageData);
                    contentText.setVisibility(View.VISIBLE);
                } else {
                    contentText.setVisibility(View.INVISIBLE);
                }
                // In live mode the page's images go to fileDownloader, and the refresh button is
                // placed on the overlay layout rather than the content layout.
                if (MiraLioApplication.isLiveMode) {
                    fileDownloader.getJSONImages(pageData);
                    setRelativeLayoutRefreshButton(this,
                            overlayL, getIntent(), this);
                } 

                // Looping through all rows and adding them
                tableItems = pageData.getJSONArray("tableItems");
                if (tableItems.length() > 0) {
                    visibleFlags = new Boolean[tableItems.length()];
                    // Role filter: a row with no "roles" key or an empty roles array is always
                    // shown; otherwise it is shown only if some entry equals
                    // MiraLioApplication.getUserRole(). For user role "staff", roles
                    // ["admin","staff"] shows the row and ["admin"] hides it.
                    for (int i = 0; i < tableItems.length(); i++) {
                        JSONObject tableItem = tableItems.getJSONObject(i);
                        if (tableItem.has("roles")) {
                            JSONArray roles = tableItem.getJSONArray("roles");
                            boolean containsRole = false;
                            if (roles.length() > 0) {
                                for (int j = 0; j < roles.length(); j++) {
                                    if (roles.getString(j).equals(
                                            MiraLioApplication.getUserRole())) {
                                        containsRole = true;
                                        visibleCount++;
                                    }
                                }
                                visibleFlags[i] = containsRole;
                            } else {
                                visibleFlags[i] = true;
                                visibleCount++;
                            }
                        } else {
                            visibleFlags[i] = true;
                            visibleCount++;
                        }
                    }
                }
                // proper amount of visible items

                if (visibleFlags != null && visibleFlags.length > 0) {
                    visibleItems = new JSONArray();
                    for (int i = 0; i < visibleFlags.length; i++) {
                        if (visibleFlags[i] == true) {
                            visibleItems.put(tableItems.get(i));
                        }
                    }
                    tableItems = visibleItems;
                }
                // Sized from the filtered list, so every array filled below lines up with
                // menuItems and the adapter rows.
                accountScreenIds = new int[tableItems.length()];

                screenTypes = new String[tableItems.length()];
                loginActiveFlags = new Boolean[tableItems.length()];
                for (int i = 0; i < tableItems.length(); i++) {
                    JSONObject tableItem = tableItems.getJSONObject(i);
                    // A non-numeric accountScreenID throws NumberFormatException; the catch logs
                    // it, and menuItems keeps only the earlier rows.
                    accountScreenIds[i] = Integer.parseInt(tableItem
                            .getString("accountScreenID"));
                    screenTypes[i] = tableItem.getString("screenType");
                    if (tableItem.has("isLoginActive")) {
                        // Boolean.parseBoolean returns true only for "true" in any letter case.
                        // Any other text, or a missing key, counts as false.
                        loginActiveFlags[i] = Boolean.parseBoolean(tableItem
                                .getString("isLoginActive"));
                    } else {
                        loginActiveFlags[i] = false;
                    }
                    String title = getLocalizedTitle(this, tableItem.getString("title"));
                    String imageUrl = null;
                    if (tableItem.getString("imageName") != "null") {
                    	// Here imageName must be a JSON object with an "imageURL" key, otherwise
                    	// this row throws and ends the loop.
                    	JSONObject imageName = tableItem.getJSONObject("imageName");
                    	imageUrl = imageName.getString("imageURL");
                        // Only the last path segment of the image URL is kept and placed in the
                        // app's files directory. For example, ".../img/a.png" becomes
                        // "<files dir>/a.png", so two rows with the same file name
                        // share one local file.
                        String imageFileArray[] = imageUrl.split("/");
                        imageUrl = MiraLioApplication.imageDirectoryPath + "/"
                                + imageFileArray[imageFileArray.length - 1];
                    }
                    String screenType = tableItem.getString("screenType");
                    String id = tableItem.getString("accountScreenID");
                    // Creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    // Each row map carries the localized title, the local image path or null, the
                    // screen type and the id kept as text.
                    map.put("title", title);
                    map.put("img_url", imageUrl);
                    map.put("screen_type", screenType);
                    map.put("screen_id", id);
                    menuItems.add(map);
                }
            } catch (Exception ex) {
                Log.d("aveMainListView", String.valueOf(ex.getLocalizedMessage()));
            }

            // The list is bound even after a logged parse error, using the rows built before it.
            listView = (ListView) findViewById(R.id.content_list);

            // Initialize ListView.
            adapter = new ContentListAdapter(this, menuItems, pageData, this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);

            // Copies the list's current size params and adds side and top margins of
            // getHeightForDevice(10); the offline branch uses 5 for the top.
            LinearLayout.LayoutParams linearWrapContentParams = new LinearLayout.LayoutParams(
                    listView.getLayoutParams());
            linearWrapContentParams.setMargins(getHeightForDevice(10),
                    getHeightForDevice(10), getHeightForDevice(10), 0);
            listView.setLayoutParams(linearWrapContentParams);

            listView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            // Estimated height: one measured height times the row count, plus one divider per row.
            // With a measured height of 100, 4 rows and a divider of 1, this adds 404.
            totalListHeight += listView.getMeasuredHeight()
                    * adapter.getCount()
                    + (adapter.getCount() * listView.getDividerHeight());

            // Adding item click listener
            listView.setOnItemClickListener(new ListItemClickListener(this));

            // The touch listener is set only when the content fits within the device height; when
            // tabs are active, the tab bar height is counted too.
            if (MiraLioApplication.getTabActive()) {
                if (totalListHeight + MiraLioApplication.getTabHeight() < getDeviceHeight()) {
                    listView.setOnTouchListener(new OnlineTabbedListTouchListener(this));
                }
            } else {
                if (totalListHeight < getDeviceHeight()) {
                    listView.setOnTouchListener(new OnlineListTouchListener(this));
                }
            }

        } else {
            // Offline branch, mirroring the one above, but with no ScreenDisplayStats call and no
            // refresh button; in live mode, images are downloaded one row at a time.
            int totalListHeight = 0;
        	try {
                String requestData = getIntent().getStringExtra("jObj");
                pageData = new JSONObject(requestData);

                if (getActionBar() != null) {
                    getActionBar().setDisplayShowHomeEnabled(false);
                    getActionBar().setTitle(getLocalizedTitle(this,
                            pageData.getString("title")));
                    getActionBar().setBackgroundDrawable(
                            new ColorDrawable(MiraLioApplication
                                    .getActionBarColor()));
                    centerActionBarTitle(this);
                }
                // Get the relative layout
                RelativeLayout contentL = (RelativeLayout) findViewById(R.id.content_layout);
                // Set backgroundcolor and background image if exist ( with
                // setRelativeBackground() defined)
                setRelativeBackground(this, contentL, pageData);

                if (pageData.getString("mainImageName") != null) {
                    ImageView headerImage = (ImageView) findViewById(R.id.content_img);

                    RelativeLayout.LayoutParams contentImageLayoutParams = new RelativeLayout.LayoutParams(
                            headerImage.getLayoutParams());
                    // Margins here are getHeightForDevice(10) on both sides and
                    // getHeightForDevice(5) on top.
                    contentImageLayoutParams.setMargins(
                            getHeightForDevice(10), getHeightForDevice(5),
                            getHeightForDevice(10), 0);
                    headerImage.setLayoutParams(contentImageLayoutParams);
                    totalListHeight += setMainImage(this, headerImage, pageData);
                    headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
                    headerImage.setVisibility(View.VISIBLE);
                }
                if (pageData.getString("contentText") != ""
                        && pageData.getString("contentText") != "null") {
                    TextView contentText = (TextView) findViewById(R.id.content_text);
                    totalListHeight += setMainTextView(this, contentText,
                            pageData);
                    contentText.setVisibility(View.VISIBLE);
                }
                // Looping through all rows and adding them
                tableItems = pageData.getJSONArray("tableItems");
                if (tableItems.length() > 0) {
                    visibleFlags = new Boolean[tableItems.length()];
                    for (int i = 0; i < tableItems.length(); i++) {
                        JSONObject tableItem = tableItems.getJSONObject(i);
                        if (tableItem.has("roles")) {
                            JSONArray roles = tableItem.getJSONArray("roles");
                            boolean containsRole = false;
                            if (roles.length() > 0) {
                                for (int j = 0; j < roles.length(); j++) {
                                    if (roles.getString(j).equals(
                                            MiraLioApplication.getUserRole())) {
                                        containsRole = true;
                                        visibleCount++;
                                    }
                                }
                                visibleFlags[i] = containsRole;
                            } else {
                                visibleFlags[i] = true;
                                visibleCount++;
                            }
                        } else {
                            visibleFlags[i] = true;
                            visibleCount++;
                        }
                    }
                }
                // proper amount of visible items

                if (visibleFlags != null && visibleFlags.length > 0) {
                    visibleItems = new JSONArray();
                    for (int i = 0; i < visibleFlags.length; i++) {
                        if (visibleFlags[i] == true) {
                            visibleItems.put(tableItems.get(i));
                        }
                    }
                    tableItems = visibleItems;
                }
                accountScreenIds = new int[tableItems.length()];

                screenTypes = new String[tableItems.length()];
                loginActiveFlags = new Boolean[tableItems.length()];
                for (int i = 0; i < tableItems.length(); i++) {
                    JSONObject tableItem = tableItems.getJSONObject(i);
                    accountScreenIds[i] = Integer.parseInt(tableItem
                            .getString("accountScreenID"));
                    screenTypes[i] = tableItem.getString("screenType");
                    if (tableItem.has("isLoginActive")) {
                        loginActiveFlags[i] = Boolean.parseBoolean(tableItem
                                .getString("isLoginActive"));
                    } else {
                        loginActiveFlags[i] = false;
                    }
                    String title = getLocalizedTitle(this, tableItem.getString("title"));
                    String imageUrl = null;
                    if (tableItem.getString("imageName") != "null") {
                        imageUrl = tableItem.getJSONObject("imageName")
                                .getString("imageURL");
                        String imageFileArray[] = imageUrl.split("/");
                        imageUrl = MiraLioApplication.imageDirectoryPath + "/"
                                + imageFileArray[imageFileArray.length - 1];
                        // In live mode a row's image is downloaded from its original URL only when
                        // the local file, named from the last path segment, is not already on
                        // disk. A file that is already there is not fetched again.
                        if (MiraLioApplication.isLiveMode) {
                            File tempFile = new File(imageUrl);
                            if (!tempFile.exists()) {
                                fileDownloader.downloadImageFromUrl(tableItem
                                        .getJSONObject("imageName")
                                        .getString("imageURL"));
                            }
                        }
                    }
                    String screenType = tableItem.getString("screenType");
                    String id = tableItem.getString("accountScreenID");
                    // Creating new HashMap
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("title", title);
                    map.put("img_url", imageUrl);
                    map.put("screen_type", screenType);
                    map.put("screen_id", id);
                    menuItems.add(map);
                }
            } catch (Exception ex) {
                Log.d("aveTweetView", String.valueOf(ex.getLocalizedMessage()));
            }

            // As in the online branch, the list is bound with whatever rows were built before any
            // error.
            listView = (ListView) findViewById(R.id.content_list);

            // Initialize ListView.
            adapter = new ContentListAdapter(this, menuItems, pageData, this);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams linearWrapContentParams = new LinearLayout.LayoutParams(
                    listView.getLayoutParams());
            linearWrapContentParams.setMargins(getHeightForDevice(10),
                    getHeightForDevice(5), getHeightForDevice(10), 0);
            listView.setLayoutParams(linearWrapContentParams);

            listView.measure(View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED));
            totalListHeight += listView.getMeasuredHeight()
                    * adapter.getCount()
                    + (adapter.getCount() * listView.getDividerHeight());

            // Adding item click listener
            listView.setOnItemClickListener(new ListItemClickHandler(this));

            // Same fit check as online: the touch listener is attached only when the content, plus
            // the tab bar when tabs are active, is shorter than the device.
            if (MiraLioApplication.getTabActive()) {
                if (totalListHeight + MiraLioApplication.getTabHeight() < getDeviceHeight()) {
                    listView.setOnTouchListener(new OfflineTabbedListTouchListener(this));
                }
            } else {
                if (totalListHeight < getDeviceHeight()) {
                    listView.setOnTouchListener(new OfflineListTouchListener(this));
                }
            }
        }
    }
}
