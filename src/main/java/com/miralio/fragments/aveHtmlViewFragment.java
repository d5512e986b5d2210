/*
 * Shows a screen as web content. It first gets the screen JSON: online from the "jObj" argument,
 * which is also written to <screenId>.json in the app's private files; offline from the local
 * store by id. It then configures a WebView and picks a page by "screenType". Emergency-call,
 * weather and default screens load an HTML page with query parameters that point the page at the
 * files folder, the screen id and a language. Catalog screens instead fill placeholders in an
 * asset template with category titles, subtitles and thumbnail URLs, and load the result as data.
 * The web client, chrome client and key listener each receive this fragment.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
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

public class aveHtmlViewFragment extends Fragment {

    /**
     * Static, so it is shared across instances; each onCreateView replaces it with the current
     * screen's JSON.
     */
    public static JSONObject screenJson = null;
    public ScreenHelper screenHelper;
    public JSONArray categories;
    public JSONArray items;
    public FileDownloader fileDownloader = new FileDownloader();
    public JsonHelper jsonHelper = new JsonHelper();
    protected ProgressDialog progressDialog;
    WebViewClient webViewClient;
    WebView webView;
    RelativeLayout layout;
    String categoryPage = "";
    String productPage = "";
    private NetworkHelper networkHelper;
    private MiraLioApplication app;
    /**
     * Receives the catalog template line by line, and is then rewritten by each placeholder
     * replacement.
     */
    private String htmlTemplate = "";
    /**
     * The catalog branch adds the filled page here as an entry; the key listener receives this
     * fragment.
     */
    ArrayList<String> history = new ArrayList<String>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.web_view, container, false);

        networkHelper = new NetworkHelper(getActivity());
        screenHelper = new ScreenHelper(getActivity());

        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        // The dialog is shown immediately; in this method, only the offline catalog and weather
        // paths dismiss it, just before the activity is finished.
        progressDialog.show();

        Bundle bundle = getArguments();
        layout = (RelativeLayout) rootView.findViewById(R.id.web_layout);
        app = (MiraLioApplication) getActivity().getApplication();
        // getInt yields 0 when "screenId" is absent.
        final int screenId = bundle.getInt("screenId");
        try {
            // An IOException from the download is only printed, so the screen still builds from
            // whatever JSON is available.
            fileDownloader.downloadJsonFromId(String.valueOf(screenId), getActivity(),
                    networkHelper.isConnected());
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (networkHelper.isConnected()) {
            try {
                if (MiraLioApplication.isLiveMode) {
                    // The activity's own intent is changed, so any later reader of its "jObj"
                    // extra sees the local JSON.
                    Intent intent = getActivity().getIntent();
                    // Before the refresh button is attached, the intent's "jObj" is replaced with
                    // the current local JSON.
                    intent.putExtra("jObj", jsonHelper
                            .getJSONFromLocalByID(getActivity(),
                                    String.valueOf(screenId), true,
                                    networkHelper.isConnected()).toString());
                    ((AveActivity) getActivity()).setRelativeLayoutRefreshButton(getActivity(), layout, intent, getActivity());
                } else {
                    ((AveActivity) getActivity()).ScreenDisplayStats(
                            getActivity());
                }

                screenJson = new JSONObject(bundle.getString("jObj"));
                // Images are fetched for every screen except catalog screens; a JSON without
                // "screenType" counts as non-catalog.
                if (!screenJson.has("screenType") || !screenJson.getString("screenType").equals("aveCatalogView")) {
                    fileDownloader.getJSONImages(screenJson);
                }
                String jsonString = screenJson.toString();
                try {
                    // MODE_PRIVATE replaces any earlier file; for screen 42 this writes "42.json",
                    // which the pages later locate through filePath and jsonData=42.
                    FileOutputStream fileOutputStream = getActivity().openFileOutput(String.valueOf(screenId) + ".json", Context.MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fileOutputStream);
                    osw.write(jsonString);
                    // Closing the writer flushes the buffered text to the file.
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
            // Offline, the screen JSON comes from local storage, keyed by the id as a string, like
            // String.valueOf(screenId).
            screenJson = jsonHelper.getJSONFromLocalByID(getActivity(), new Integer(screenId).toString(), true, networkHelper.isConnected());
        }

        // The client is given this fragment so that it can reach the fragment's fields.
        webViewClient = new HtmlViewWebClient(this);

        webView = (WebView) rootView
                .findViewById(R.id.web_view);
        webView.setWebViewClient(webViewClient);

        // Below API 16, the background is black with alpha 1 of 255, which is almost fully
        // transparent.
        if (Build.VERSION.SDK_INT < 16) {
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }

        // The asset pages need JavaScript; DOM storage and file access are enabled below for the
        // same pages.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setLoadWithOverviewMode(true);

        // With the wide viewport off, the page lays out at the device width, and overview mode and
        // FAR zoom set the initial scale.
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);
        // The asset pages read files/<screenId>.json through filePath.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setAllowFileAccessFromFileURLs(true);

        final ProgressBar progressBar;
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The chrome client receives the progress bar along with the fragment.
        WebChromeClient chromeClient = new HtmlViewChromeClient(this, progressBar);
        webView.setWebChromeClient(chromeClient);
        // The language is uppercased, so "en" becomes "EN" and the title is searched for the tag
        // "<EN>".
        final String device_locale = MiraLioApplication.getDeviceLang().toUpperCase();


        try {
            // When the title carries the device language tag, the pages get the device language;
            // otherwise they get the default language. The weather page gets the device language
            // in both cases.
            if (screenJson.getString("title").contains("<" + device_locale + ">")) {
                // The check uses contains rather than equals, so any screenType that includes this
                // text matches.
                if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveEmergencyCallView")) {
                    // Example: for package p, screen 42 and device language EN, the URL is
                    // EmergencyCalls.html?filePath=../../data/data/p/files/&jsonData=42&lang=EN.
                    webView.loadUrl("file:///android_asset/html/EmergencyCalls.html" + "?filePath="
                            + "../../data/data/" + getActivity().getPackageName()
                            + "/files/&jsonData=" + screenId + "&lang=" + device_locale);

                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveCatalogView")) {
                    if (networkHelper.isConnected()) {
                        BufferedReader reader = null;
                        StringBuilder builder = new StringBuilder();
                        try {
                            // readLine drops line endings, so the template lines are joined with
                            // no newline between them.
                            reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("html/catalog/index_new.html")));
                            String line;
                            while ((line = reader.readLine()) != null) {

                                htmlTemplate = htmlTemplate + line;
                            }
                        } catch (IOException e) {
                            // a read error keeps whatever part of the template was read
                        } finally {
                            // Errors while closing are ignored, so the partly or fully read
                            // template is still used.
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                }
                            }
                        }


                        // A missing "tableCategories" throws JSONException, and the outer catch
                        // then loads the default page instead.
                        categories = screenJson.getJSONArray("tableCategories");

                        String catalogImage = "";
                        // The slider block is built only when "catalogImageName" is present and
                        // not JSON null; otherwise the placeholder becomes an empty string.
                        if (screenJson.has("catalogImageName") && !screenJson.isNull("catalogImageName")) {

                            // htmlEncode escapes the URL and the localized title and subtitle
                            // before they are placed inside HTML markup.
                            catalogImage = "<div id=\"slider\" style=\"background-image:url(" + TextUtils.htmlEncode(screenJson.getJSONObject("catalogImageName").getString("imageURL")) + ")\" >" +
                                    "<div class=\"sliderdesc\">" +
                                    "<div class=\"title\" >" + TextUtils.htmlEncode(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), screenJson.getString("title"))) + "</div>" +
                                    "<div class=\"subtitle\">" + TextUtils.htmlEncode(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), screenJson.getString("subTitle"))) + "</div>" +
                                    "</div>" +
                                    "</div>";

                        }

                        // String.replace substitutes every occurrence of the placeholder, not only
                        // the first.
                        htmlTemplate = htmlTemplate.replace("{catalogImage}", catalogImage);


                        String titleString = "";
                        String subTitleString = "";
                        String thumbString = "";
                        if (categories != null && categories.length() > 0) {
                            // Builds three parallel comma-separated lists of JSON-quoted strings;
                            // for the titles A and B, titleString becomes "A","B".
                            for (int i = 0; i < categories.length(); i++) {
                                JSONObject jsonObject = categories.getJSONObject(i);


                                titleString += JSONObject.quote(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), jsonObject.getString("categoryTitle")));
                                subTitleString += JSONObject.quote(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), jsonObject.getString("categorySubTitle")));
                                thumbString += JSONObject.quote(jsonObject.getJSONObject("catagoryThumbImage").getString("imageURL"));

                                // A comma goes only between entries, so the last entry has no
                                // trailing comma; with no categories, all three lists stay empty.
                                if (i + 1 < categories.length()) {
                                    titleString += ",";
                                    subTitleString += ",";
                                    thumbString += ",";

                                }
                            }
                        }
                        htmlTemplate = htmlTemplate.replace("{title}", TextUtils.htmlEncode(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), screenJson.getString("title"))));
                        htmlTemplate = htmlTemplate.replace("{categoryList}", "");
                        htmlTemplate = htmlTemplate.replace("{titleList}", titleString);
                        htmlTemplate = htmlTemplate.replace("{subTitleList}", subTitleString);
                        htmlTemplate = htmlTemplate.replace("{thumbList}", thumbString);
                        htmlTemplate = htmlTemplate.replace("{loading}", getResources().getString(R.string.loading));
                        htmlTemplate = htmlTemplate.replace("{no_results_found}", getResources().getString(R.string.no_results_found));
                        htmlTemplate = htmlTemplate.replace("{no_categories}", getResources().getString(R.string.no_categories));


                        // The filled page is recorded in history before it is loaded.
                        history.add(htmlTemplate.toString());

                        webView.getSettings().setDefaultTextEncodingName("utf-8");
                        // The asset catalog folder is the base URL, so relative links in the
                        // template resolve to files in that folder.
                        webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", htmlTemplate, "text/html", "utf-8", "file:///android_asset/html/catalog/");
                    } else {
                        // Catalog screens require a connection; offline, the dialog is closed, a
                        // toast is shown and the hosting activity is finished.
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }

                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveWeatherView")) {
                    if (networkHelper.isConnected()) {
                        // The weather page also gets the "city" value from the screen JSON; a
                        // missing key throws and leads to the default page.
                        webView.loadUrl("file:///android_asset/html/weather/weather.html" + "?filePath="
                                + "../../data/data/" + getActivity().getPackageName()
                                + "/files/&jsonData=" + screenId + "&lang=" + device_locale + "&city=" + screenJson.getString("city"));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }

                } else {
                    // Every other screen type loads the page at MiraLioApplication.defaultHtmlPath
                    // with the same query parameters.
                    webView.loadUrl(MiraLioApplication.defaultHtmlPath + "?filePath="
                            + "../../data/data/" + getActivity().getPackageName()
                            + "/files/&jsonData=" + screenId + "&lang=" + device_locale);
                }
            } else {
                // This branch mirrors the one above, except that emergency-call and default pages
                // get the uppercased default language.
                if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveEmergencyCallView")) {
                    webView.loadUrl("file:///android_asset/html/EmergencyCalls.html" + "?filePath="
                            + "../../data/data/" + getActivity().getPackageName()
                            + "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDefaultLang().toUpperCase());
                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveCatalogView")) {
                    if (networkHelper.isConnected()) {
                        BufferedReader reader = null;
                        StringBuilder builder = new StringBuilder();
                        try {
                            reader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("html/catalog/index_new.html")));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                htmlTemplate = htmlTemplate + line;
                            }
                        } catch (IOException e) {
                            // a read error keeps whatever part of the template was read
                        } finally {
                            if (reader != null) {
                                try {
                                    reader.close();
                                } catch (IOException e) {
                                }
                            }
                        }

                        categories = screenJson.getJSONArray("tableCategories");


                        String catalogImage = "";
                        if (screenJson.has("catalogImageName") && !screenJson.isNull("catalogImageName")) {

                            catalogImage = "<div id=\"slider\" style=\"background-image:url(" + TextUtils.htmlEncode(screenJson.getJSONObject("catalogImageName").getString("imageURL")) + ")\" >" +
                                    "<div class=\"sliderdesc\">" +
                                    "<div class=\"title\" >" + TextUtils.htmlEncode(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), screenJson.getString("title"))) + "</div>" +
                                    "<div class=\"subtitle\">" + TextUtils.htmlEncode(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), screenJson.getString("subTitle"))) + "</div>" +
                                    "</div>" +
                                    "</div>";

                        }
                        htmlTemplate = htmlTemplate.replace("{catalogImage}", catalogImage);


                        String titleString = "";
                        String subTitleString = "";
                        String thumbString = "";
                        if (categories != null && categories.length() > 0) {
                            for (int i = 0; i < categories.length(); i++) {
                                JSONObject jsonObject = categories.getJSONObject(i);


                                titleString += JSONObject.quote(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), jsonObject.getString("categoryTitle")));
                                subTitleString += JSONObject.quote(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), jsonObject.getString("categorySubTitle")));
                                thumbString += JSONObject.quote(jsonObject.getJSONObject("catagoryThumbImage").getString("imageURL"));

                                if (i + 1 < categories.length()) {
                                    titleString += ",";
                                    subTitleString += ",";
                                    thumbString += ",";

                                }
                            }
                        }
                        htmlTemplate = htmlTemplate.replace("{title}", TextUtils.htmlEncode(((AveActivity) this.getActivity()).getLocalizedTitle(getActivity(), screenJson.getString("title"))));
                        htmlTemplate = htmlTemplate.replace("{categoryList}", "");
                        htmlTemplate = htmlTemplate.replace("{titleList}", titleString);
                        htmlTemplate = htmlTemplate.replace("{subTitleList}", subTitleString);
                        htmlTemplate = htmlTemplate.replace("{thumbList}", thumbString);
                        htmlTemplate = htmlTemplate.replace("{loading}", getResources().getString(R.string.loading));
                        htmlTemplate = htmlTemplate.replace("{no_results_found}", getResources().getString(R.string.no_results_found));
                        htmlTemplate = htmlTemplate.replace("{no_categories}", getResources().getString(R.string.no_categories));


                        history.add(htmlTemplate.toString());

                        webView.getSettings().setDefaultTextEncodingName("utf-8");
                        webView.loadDataWithBaseURL("file:///android_asset/html/catalog/", htmlTemplate, "text/html", "utf-8", "file:///android_asset/html/catalog/");
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }

                } else if (screenJson.has("screenType") && screenJson.getString("screenType").contains("aveWeatherView")) {
                    if (networkHelper.isConnected()) {
                        webView.loadUrl("file:///android_asset/html/weather/weather.html" + "?filePath="
                                + "../../data/data/" + getActivity().getPackageName()
                                + "/files/&jsonData=" + screenId + "&lang=" + device_locale + "&city=" + screenJson.getString("city"));
                    } else {
                        progressDialog.dismiss();
                        Toast.makeText(getActivity(), getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }

                } else {
                    webView.loadUrl(MiraLioApplication.defaultHtmlPath + "?filePath="
                            + "../../data/data/" + getActivity().getPackageName()
                            + "/files/&jsonData=" + screenId + "&lang=" + MiraLioApplication.getDefaultLang().toUpperCase());
                }
            }

            // The key listener is attached only when page selection finishes without an exception;
            // the fallback path below does not attach it.
            webView.setOnKeyListener(new HtmlViewKeyListener(this));
        } catch (Exception e) {
            // Any exception during page selection falls back to the default page with the device
            // language.
            webView.loadUrl(MiraLioApplication.defaultHtmlPath + "?filePath="
                    + "../../data/data/" + getActivity().getPackageName()
                    + "/files/&jsonData=" + screenId + "&lang=" + device_locale);
        }
        return rootView;
    }

}
