/*
 * Shows one configured screen in a WebView, picking the page from the screen's JSON. onCreate
 * reads the screen id from the intent and asks the downloader for that screen's JSON. When online,
 * it parses the intent's "jObj" extra and writes it to files/<screenId>.json; when offline, it
 * reads the locally stored copy instead. Either way the result lands in the shared screenJson
 * field. That field then chooses one of four pages: emergency calls, a catalog built in memory
 * from an asset template, weather, or the default page. Each built catalog page is pushed onto
 * htmlHistory, which onBackPressed walks back through before the activity closes.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.FileDownloader;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.helpers.ScreenHelper;
import com.miralio.mobi72817677156.R;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose whole setup happens in onCreate; its only other entry point is the back key.
 */
public class aveHtmlView extends AveActivity {

    MiraLioApplication app;

    WebViewClient webViewClient;
    WebView webView;
    RelativeLayout webLayout;

    /**
     * Holds the screen JSON's "tableCategories" array, assigned only while a catalog page is being
     * built.
     */
    public JSONArray tableCategories;
    public JSONArray secondaryCategories;

    /**
     * Helpers are created at field initialisation with this activity as their context, so they
     * exist before onCreate runs.
     */
    private NetworkHelper networkHelper = new NetworkHelper(this);
    public ScreenHelper screenHelper = new ScreenHelper(this);
    public FileDownloader fileDownloader = new FileDownloader();
    public JsonHelper localJsonHelper = new JsonHelper();
    /**
     * Starts empty; the template's lines are appended to it, then each placeholder is replaced in
     * place.
     */
    private String catalogHtml = "";
    String categoryPage = "";
    String productPage = "";

    /**
     * Treats htmlHistory as a stack of full catalog pages. For example, with [A, B, C] it reloads
     * B and pops C, leaving [A, B]. The next press loads A and leaves [A]. The press after that
     * finds one entry and falls through to closing the activity.
     */
    @Override
    public void onBackPressed() {
        // Stops any load still in progress before the content is swapped.
        webView.stopLoading();
        if (!htmlHistory.isEmpty() && htmlHistory.size() > 1) {

            if (htmlHistory.size() == 2) {
                // Uses the same base URL as the first catalog load, so relative script, style and
                // image paths in the stored HTML still resolve under html/catalog/.
                webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", htmlHistory.get(htmlHistory.size() - 2),
                        "text/html", "utf-8", "");
            } else {
                webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", htmlHistory.get(htmlHistory.size() - 2),
                        "text/html", "utf-8", "");
            }
            // Pops only after the reload has been issued, so size() - 2 above still points at the
            // page being returned to.
            htmlHistory.remove(htmlHistory.size() - 1);
            // Once only the first page is left, the WebView's own history is cleared so it holds
            // nothing beyond that page.
            if (htmlHistory.size() <= 1) {
                webView.clearHistory();
            }

        } else {
            // The view is emptied and destroyed before super.onBackPressed() finishes the
            // activity; webView must not be used after this point.
            webView.removeAllViews();
            webView.destroy();
            super.onBackPressed();
        }

    }

    /**
     * Each entry is a complete HTML string, not a URL. Only the catalog branches add entries, so
     * the other screen types close on the first back press.
     */
    ArrayList<String> htmlHistory = new ArrayList<String>();

    @SuppressWarnings({"deprecation", "unchecked"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aveHtmlView.this.setContentView(R.layout.web_view);
        // The spinner is shown at once. In the shown code it is dismissed only on the offline
        // paths that then call finish().
        progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.show();
        webLayout = (RelativeLayout) findViewById(R.id.web_layout);

        app = (MiraLioApplication) this.getApplication();

        // The intent must carry extras with "screenId"; getInt yields 0 when only the key is
        // missing.
        int screenId = getIntent().getExtras().getInt("screenId");
        try {
            // An IOException from the download is only logged, so setup continues with whatever
            // JSON is available.
            fileDownloader.downloadJsonFromId(String.valueOf(screenId), this, networkHelper.isConnected());

        } catch (IOException e) {
            e.printStackTrace();
        }

        if (networkHelper.isConnected()) {
            try {

                if (MiraLioApplication.isLiveMode) {
                    // Reload the screen JSON from local storage and offer a refresh button
                    Intent intent = getIntent();
                    intent.putExtra("jObj", localJsonHelper.getJSONFromLocalByID(context,
                            String.valueOf(screenId), true, networkHelper.isConnected()).toString());
                    setRelativeLayoutRefreshButton(context, webLayout, intent, this);
                } else {
                    ScreenDisplayStats(aveHtmlView.this);
                }
                // Parses the "jObj" extra; a JSONException here skips the action bar setup and the
                // file write, landing in the catch at the end of this try.
                JSONObject jObj =
                        new JSONObject(getIntent().getStringExtra("jObj"));

                // screenJson is the single source used by the page selection after the branch.
                screenJson = jObj;

                if (getActionBar() != null) {
                    getActionBar().setDisplayShowHomeEnabled(false);
                    getActionBar().setTitle(getLocalizedTitle(aveHtmlView.this, jObj.getString("title")));
                    getActionBar().setBackgroundDrawable(
                            new ColorDrawable(MiraLioApplication.getActionBarColor()));
                    centerActionBarTitle(aveHtmlView.this);
                }
                // Catalog screens skip the image download
                if (!jObj.has("screenType") || !jObj.getString("screenType").equals("aveCatalogView")) {
                    fileDownloader.getJSONImages(jObj);
                }
                String jsonStr = jObj.toString();
                try {
                    // Overwrites the private file <screenId>.json, for example 42.json for screen
                    // 42. The pages loaded below find it through the filePath and jsonData query
                    // parameters.
                    FileOutputStream fOut = context.openFileOutput(String.valueOf(screenId) + ".json",
                            context.MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fOut);
                    osw.write(jsonStr);
                    osw.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // Offline path: the stored copy of the screen JSON is used as is, and nothing is
            // written back.
            JSONObject jObj = localJsonHelper.getJSONFromLocalByID(context, new Integer(screenId).toString(), true,
                    networkHelper.isConnected());
            screenJson = jObj;
            try {

                // Mirrors the online action bar setup; any failure here, such as a missing
                // "title", is swallowed so the page can still load.
                if (getActionBar() != null) {
                    getActionBar().setDisplayShowHomeEnabled(false);
                    getActionBar().setTitle(getLocalizedTitle(aveHtmlView.this, jObj.getString("title")));
                    getActionBar().setBackgroundDrawable(
                            new ColorDrawable(MiraLioApplication.getActionBarColor()));
                    centerActionBarTitle(aveHtmlView.this);
                }
            } catch (Exception ex) {
            }
        }

        webViewClient = new HtmlWebViewClient(aveHtmlView.this);
        webView = (WebView) findViewById(R.id.web_view);
        webView.setWebViewClient(webViewClient);
        // Below Jelly Bean the background is set to black with alpha 1 of 255, which is almost
        // fully transparent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        // JavaScript and DOM storage are on because the asset pages read the screen JSON and
        // render it in script.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The asset pages read files/<screenId>.json through filePath.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setWebChromeClient(new CatalogChromeClient(this, progressBar));
        try {

            // Branches on whether the raw title contains the device language tag, e.g. "<EN>" for
            // language "en". If it does, the emergency and default pages get the device language
            // as lang; otherwise they get the default language. The weather page gets the device
            // language in both branches.
            if (screenJson.getString("title").contains("<" + MiraLioApplication.getDeviceLang().toUpperCase() + ">")) {
                if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveEmergencyCallView")) {
                    webView.loadUrl(
                            "file:///android_asset/html/" + "EmergencyCalls" + ".html?filePath=../../data/data/" +
                                    getPackageName() +
                                    "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase());
                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveCatalogView")) {
                    // The catalog needs a connection; offline, a toast is shown and the activity
                    // closes instead.
                    if (networkHelper.isConnected()) {
                        BufferedReader bufferedReader = null;
                        StringBuilder builder = new StringBuilder();
                        try {
                            // Reads the template line by line and joins the lines with no
                            // separator between them.
                            bufferedReader = new BufferedReader(new InputStreamReader(
                                    getAssets().open("html/catalog/index_new.html")));
                            String line;
                            while ((line = bufferedReader.readLine()) != null)
                                catalogHtml += line;
                        } catch (IOException e) {
                        } finally {
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // getJSONArray throws if "tableCategories" is absent; the outer catch then
                        // loads the default page instead.
                        tableCategories = screenJson.getJSONArray("tableCategories");
                        String sliderImage;
                        // The slider block is emitted only when "catalogImageName" exists and is
                        // not JSON null; otherwise {catalogImage} becomes empty.
                        if (!screenJson.has("catalogImageName") || screenJson.isNull("catalogImageName")) {
                            sliderImage = "";
                        } else {
                            // The URL and both titles are HTML-encoded because they land inside a
                            // style attribute and element text.
                            sliderImage = "<div id=\"slider\" style=\"background-image:url("
                                    + TextUtils.htmlEncode(screenJson.getJSONObject("catalogImageName").getString("imageURL"))
                                    + ")\" ><div class=\"sliderdesc\"><div class=\"title\" >"
                                    + TextUtils.htmlEncode(getLocalizedTitle(aveHtmlView.this, screenJson.getString("title")))
                                    + "</div><div class=\"subtitle\">"
                                    + TextUtils.htmlEncode(getLocalizedTitle(aveHtmlView.this, screenJson.getString("subTitle")))
                                    + "</div></div></div>";
                        }
                        catalogHtml = catalogHtml.replace("{catalogImage}", sliderImage);

                        String strCategoryList = "";
                        String strTitleList = "";
                        String strSubTitleList = "";
                        String strThumbList = "";
                        if (tableCategories != null && tableCategories.length() > 0) {
                            // Builds three parallel comma-separated lists of JSON string literals,
                            // one item per category. For categories titled A and B, titleList
                            // becomes "A","B". JSONObject.quote adds the quotes and escapes each
                            // value, and the i + 1 check leaves no trailing comma.
                            for (int i = 0; i < tableCategories.length(); i++) {
                                JSONObject catObj = tableCategories.getJSONObject(i);
                                strTitleList += JSONObject.quote(getLocalizedTitle(aveHtmlView.this, catObj.getString("categoryTitle")));
                                strSubTitleList += JSONObject.quote(getLocalizedTitle(aveHtmlView.this, catObj.getString("categorySubTitle")));
                                // The thumbnail key is read exactly as "catagoryThumbImage"; a
                                // category without it throws, which sends the whole screen to the
                                // default page.
                                strThumbList += JSONObject.quote(catObj.getJSONObject("catagoryThumbImage").getString("imageURL"));
                                if (i + 1 < tableCategories.length()) {
                                    strTitleList += ",";
                                    strSubTitleList += ",";
                                    strThumbList += ",";
                                }
                            }
                        }
                        // String.replace substitutes every occurrence of each placeholder, not
                        // just the first.
                        catalogHtml = catalogHtml.replace("{title}", TextUtils.htmlEncode(getLocalizedTitle(aveHtmlView.this, screenJson.getString("title"))));
                        // {categoryList} is always replaced with the empty string built above.
                        catalogHtml = catalogHtml.replace("{categoryList}", strCategoryList);
                        catalogHtml = catalogHtml.replace("{titleList}", strTitleList);
                        catalogHtml = catalogHtml.replace("{subTitleList}", strSubTitleList);
                        catalogHtml = catalogHtml.replace("{thumbList}", strThumbList);
                        catalogHtml = catalogHtml.replace("{loading}", getResources().getString(R.string.loading));
                        catalogHtml = catalogHtml.replace("{no_results_found}", getResources().getString(R.string.no_results_found));
                        catalogHtml = catalogHtml.replace("{no_categories}", getResources().getString(R.string.no_categories));
                        // The first page is recorded before loading, so a later back press with
                        // one entry closes the activity.
                        htmlHistory.add(catalogHtml.toString());
                        webView.getSettings().setDefaultTextEncodingName("utf-8");
                        // The asset base URL lets the in-memory HTML load its relative files from
                        // html/catalog/; the same value is passed as the history URL.
                        webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", catalogHtml,
                                "text/html", "utf-8", "file:///android_asset/html/catalog/");
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveWeatherView")) {
                    if (networkHelper.isConnected()) {
                        // Adds the screen's "city" value unencoded as the last query parameter; a
                        // missing "city" throws into the outer catch.
                        webView.loadUrl(
                                "file:///android_asset/html/weather/weather.html?filePath=../../data/data/" + getPackageName() +
                                        "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase() + "&city=" + screenJson.getString("city"));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // Any other screen type uses the application-wide default page with the same
                    // query parameters.
                    webView.loadUrl(MiraLioApplication.defaultHtmlPath + "?filePath=../../data/data/" + getPackageName() +
                            "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase());
                }
            } else {
                // Same choice of page as above, but lang comes from the default language because
                // the title has no device language tag.
                if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveEmergencyCallView")) {
                    webView.loadUrl(
                            "file:///android_asset/html/" + "EmergencyCalls" + ".html?filePath=../../data/data/" +
                                    getPackageName() +
                                    "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDefaultLang().toUpperCase());
                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveCatalogView")) {
                    // Same catalog build as the device-language branch; the lang choice does not
                    // reach this page.
                    if (networkHelper.isConnected()) {
                        BufferedReader bufferedReader = null;
                        StringBuilder builder = new StringBuilder();
                        try {
                            bufferedReader = new BufferedReader(new InputStreamReader(
                                    getAssets().open("html/catalog/index_new.html")));
                            String line;
                            while ((line = bufferedReader.readLine()) != null)
                                catalogHtml += line;
                        } catch (IOException e) {
                        } finally {
                            if (bufferedReader != null) {
                                try {
                                    bufferedReader.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // As above, a missing "tableCategories" falls through to the default page
                        // via the outer catch.
                        tableCategories = screenJson.getJSONArray("tableCategories");
                        String sliderImage;
                        if (!screenJson.has("catalogImageName") || screenJson.isNull("catalogImageName")) {
                            sliderImage = "";
                        } else {
                            sliderImage = "<div id=\"slider\" style=\"background-image:url("
                                    + TextUtils.htmlEncode(screenJson.getJSONObject("catalogImageName").getString("imageURL"))
                                    + ")\" ><div class=\"sliderdesc\"><div class=\"title\" >"
                                    + TextUtils.htmlEncode(getLocalizedTitle(aveHtmlView.this, screenJson.getString("title")))
                                    + "</div><div class=\"subtitle\">"
                                    + TextUtils.htmlEncode(getLocalizedTitle(aveHtmlView.this, screenJson.getString("subTitle")))
                                    + "</div></div></div>";
                        }
                        catalogHtml = catalogHtml.replace("{catalogImage}", sliderImage);

                        String strCategoryList = "";
                        String strTitleList = "";
                        String strSubTitleList = "";
                        String strThumbList = "";
                        if (tableCategories != null && tableCategories.length() > 0) {
                            for (int i = 0; i < tableCategories.length(); i++) {
                                JSONObject catObj = tableCategories.getJSONObject(i);
                                strTitleList += JSONObject.quote(getLocalizedTitle(aveHtmlView.this, catObj.getString("categoryTitle")));
                                strSubTitleList += JSONObject.quote(getLocalizedTitle(aveHtmlView.this, catObj.getString("categorySubTitle")));
                                strThumbList += JSONObject.quote(catObj.getJSONObject("catagoryThumbImage").getString("imageURL"));
                                if (i + 1 < tableCategories.length()) {
                                    strTitleList += ",";
                                    strSubTitleList += ",";
                                    strThumbList += ",";
                                }
                            }
                        }
                        catalogHtml = catalogHtml.replace("{title}", TextUtils.htmlEncode(getLocalizedTitle(aveHtmlView.this, screenJson.getString("title"))));
                        catalogHtml = catalogHtml.replace("{categoryList}", strCategoryList);
                        catalogHtml = catalogHtml.replace("{titleList}", strTitleList);
                        catalogHtml = catalogHtml.replace("{subTitleList}", strSubTitleList);
                        catalogHtml = catalogHtml.replace("{thumbList}", strThumbList);
                        catalogHtml = catalogHtml.replace("{loading}", getResources().getString(R.string.loading));
                        catalogHtml = catalogHtml.replace("{no_results_found}", getResources().getString(R.string.no_results_found));
                        catalogHtml = catalogHtml.replace("{no_categories}", getResources().getString(R.string.no_categories));
                        // This branch also records its page, so back navigation behaves the same
                        // in both branches.
                        htmlHistory.add(catalogHtml.toString());
                        webView.getSettings().setDefaultTextEncodingName("utf-8");
                        webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", catalogHtml,
                                "text/html", "utf-8", "file:///android_asset/html/catalog/");
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveWeatherView")) {
                    // Weather also requires a connection here and still uses the device language.
                    if (networkHelper.isConnected()) {
                        webView.loadUrl(
                                "file:///android_asset/html/weather/weather.html?filePath=../../data/data/" + getPackageName() +
                                        "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase() + "&city=" + screenJson.getString("city"));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        finish();
                    }
                } else {
                    // Default page with the default language, matching this branch's rule.
                    webView.loadUrl(MiraLioApplication.defaultHtmlPath + "?filePath=../../data/data/" + getPackageName() +
                            "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDefaultLang().toUpperCase());
                }
            }
        } catch (Exception e) {
            webView.loadUrl(MiraLioApplication.defaultHtmlPath + "?filePath=../../data/data/" + getPackageName() +
                    "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase());
        }
    }
}
