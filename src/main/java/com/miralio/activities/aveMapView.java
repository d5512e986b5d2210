/*
 * Shows a map in a WebView built from a bundled HTML template whose placeholders are filled from
 * the intent's "jObj" JSON. The map centre and title come from the top-level object, and each
 * entry of its "flags" array becomes one marker entry inside the template's {locations} array.
 * Coordinates go through coordinate() so only parsed numbers reach the page. Text is HTML-encoded
 * for the markup, and the whole marker HTML is then escaped by jsString() because it sits inside a
 * single-quoted script string.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveMapView extends AveActivity {

	WebView webView;
	WebViewClient webViewClient;
	private RelativeLayout mapLayout;
	/**
	 * Holds the template text as read from assets, then the page after each placeholder
	 * replacement.
	 */
	private String html = "";
	public JSONArray flags;
	/**
	 * Static, so it keeps the most recently parsed map object after the activity is gone.
	 */
	public static JSONObject mapData = null;
	/**
	 * Comma-separated script array entries, one per flag; it stays empty when there are no flags.
	 */
	private String locations = "";

	/**
	 * Parsing and re-formatting means only numeric text is placed in the page, so "45.50" becomes
	 * "45.5". Non-numeric text throws NumberFormatException, which the catch in onCreate swallows,
	 * leaving that placeholder and every later one unreplaced.
	 */
	private static String coordinate(String value) {
		return String.valueOf(Double.parseDouble(value));
	}

	/**
	 * Escapes text for a single-quoted script string literal. Backslashes are doubled first so the
	 * backslashes added by later replacements are not doubled again. U+2028 and U+2029 end a line
	 * inside a script string literal, so they are escaped too. For example, it's becomes it\'s.
	 */
	private static String jsString(String value) {
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	/**
	 * Stops any page load and clears the WebView cache and history before the normal back handling
	 * closes the activity.
	 */
	@Override
	public void onBackPressed(){
		webView.stopLoading();
		webView.clearCache(true);
		webView.clearHistory();
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_map);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.show();
		mapLayout=(RelativeLayout)findViewById(R.id.map_layout);
		// In live mode a refresh button is added to the layout; otherwise ScreenDisplayStats is
		// called instead.
		if (MiraLioApplication.isLiveMode) {
			setRelativeLayoutRefreshButton(context, mapLayout, getIntent(), this);
		} else {
			ScreenDisplayStats(this);
		}
		StringBuilder buf = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(getAssets().open("html/map.html")));
			String str;
			// readLine drops line terminators, so template lines are joined with no newline
			// between them. A line-end-sensitive construct in the template, such as a // comment
			// in inline script, would therefore swallow the text after it.
			while ((str = reader.readLine()) != null) {
				html+=str;
			}
		} catch (IOException e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}		
		try {
			mapData = new JSONObject(getIntent().getStringExtra("jObj"));
			// The key is spelled "lattitude" in the data, and the same spelling is read for each
			// flag below.
			html = html.replace("{lat}", coordinate(mapData.getString("lattitude")));
			html = html.replace("{long}", coordinate(mapData.getString("longitude")));
			html = html.replace("{title}", TextUtils.htmlEncode(getLocalizedTitle(context, mapData.getString("title"))));
			flags = mapData.getJSONArray("flags");
			if (flags.length() > 0){
				for (int i = 0; i < flags.length(); i++) {
					JSONObject f = flags.getJSONObject(i);
					// Adds a comma before every entry except the first, giving "a,b,c" with no
					// trailing comma.
					if(!locations.equals("")){
						locations = locations + ",";
					}
					String tmpLat = coordinate(f.getString("lattitude"));
					String tmpLong = coordinate(f.getString("longitude"));
					String tmpTitle = TextUtils.htmlEncode(getLocalizedTitle(aveMapView.this, f.getString("title")));;
					String tmpDetail = TextUtils.htmlEncode(getLocalizedTitle(aveMapView.this, f.getString("detail")));;
					// Info-window markup for one marker. Its link calls getCoords with the
					// already-parsed numeric coordinates, and {header} and {body} are filled on
					// the next line with HTML-encoded text.
					String idArr = "<div id=\"content\"><div id=\"siteNotice\"></div><h1 id=\"firstHeading\" class=\"firstHeading\">{header}</h1><div id=\"bodyContent\"><p>{body}</p><a href=\"#\" onclick=\"getCoords("+tmpLat+","+tmpLong+");\"><img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAALEwAACxMBAJqcGAAAATVJREFUaIHtmEsKAjEQBd8hPJigMAsvkwN5LXHh3MABXWiDBDX9ku58IAXZDUlVSBYZYDKZeLEAWAHcABwbu9CcAGwAHu+x4RU0BLH8UBG/5IeISMl3HaGV7zKCle8qIle+i4hS+aYRVvJNIqzlq0ZYyIdWEVY7jxYRlsdGqBZhfeY/cY/wuLAxbhFa+TOAXe4ib8Kf+bMimJ0vlRfCnzWoiIWQ/3YkcgmJdTYAB81EKyFvFZCSl3HVTHYrDLC8xPG4aAKOKDtCzPeM/B3AXhMAcPcgN4CVp/9saCNyAtzlmQg2oJq8NoINqCqvjbAepvK1I1zka0W4yntHVJH3iqgqL1hFNJEXSiOaygu5EV3IC2xEV/KCNqJLeSEV0bW88CtiCHkhjhhKXjjg9Ya9gHhJTSYTjieLQuVY4+o+bgAAAABJRU5ErkJggg==\" width=\"36\" height=\"36\" hspace=\"5\" /></a></div></div>";
					String region_div = idArr.replace("{header}", tmpTitle).replace("{body}", tmpDetail);
					// Each entry has the form ['html',lat,long, 4]. For example, a flag with
					// lattitude "1" and longitude "2" yields ['<div…>',1.0,2.0, 4].
					locations = locations+"['"+jsString(region_div)+"',"+tmpLat+","+tmpLong+", 4]";
				}
			}
			
			// With no flags the placeholder becomes an empty string, so the page gets an empty
			// marker list.
			html = html.replace("{locations}", locations);

			//action bar setup for map 
			if (getActionBar() != null) {	
				getActionBar().setDisplayShowHomeEnabled(false);
				getActionBar().setTitle(getLocalizedTitle(this, mapData.getString("title")));
				getActionBar().setBackgroundDrawable(new ColorDrawable(MiraLioApplication.getActionBarColor()));
				centerActionBarTitle(this);
			}
		} catch (Exception e) {
		}
		webViewClient = new MapWebViewClient(this);
		webView = (WebView) findViewById(R.id.map_webview);
		webView.clearCache(true);
		webView.clearHistory();
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Software layer rendering is only requested where the View layer API exists, which is API
		// 11 and up.
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
        }
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(new MapWebChromeClient(this));
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The assembled HTML string is loaded directly with an empty base URL rather than from a
		// file path.
		webView.loadDataWithBaseURL("", html, "text/html", "utf-8", null);
	}


}
