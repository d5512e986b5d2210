/*
 * Builds a map screen by loading an HTML template from the app's assets, filling its placeholders
 * from the JSON passed in the "jObj" argument, and showing the result in a WebView with JavaScript
 * enabled. The main location fills {lat}, {long} and {title}. Each entry of the "flags" array
 * becomes one element of a script array, with its own HTML info window, and that array replaces
 * {locations}. Coordinates go through coordinate() so only parsed numbers reach the script, and
 * titles and details are HTML-encoded before use. The host activity is cast to AveActivity for the
 * refresh button, the stats and the localized titles.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.mobi72817677156.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveMapViewFragment extends Fragment {
	private MiraLioApplication app;
	private RelativeLayout mapLayout;
	WebViewClient mapWebViewClient;
	WebView mapWebView;
	private String pageHtml = "";
	private String locationsScript = "";
	public JSONArray flagsArray;
	/**
	 * Static, so the last parsed location is shared by every instance and outlives the fragment.
	 */
	public static JSONObject locationData = null;
	ProgressDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.new_map, container, false);
		
		//Initialize dialog
		progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		// The dialog is shown here, and nothing in this method dismisses it.
		progressDialog.show();
		
		Bundle bundle = getArguments();
		
		//Get App
		app = ((MiraLioApplication)getActivity().getApplication());
		
		//Get layout
		mapLayout = (RelativeLayout)rootView.findViewById(R.id.map_layout);
		
		//Show refresh button or display stats
		if(MiraLioApplication.isLiveMode){
			((AveActivity) getActivity()).setRelativeLayoutRefreshButton(getActivity(), mapLayout, getActivity().getIntent(), getActivity());
		} else {
			((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
		}
		
		
		//Get Html Data
		BufferedReader inputReader = null;
		StringBuilder data = new StringBuilder();

		try {
			// Lines are appended to pageHtml with no separator, because readLine drops line
			// terminators. On an IOException, pageHtml keeps whatever was read before the failure.
			inputReader = new BufferedReader(new InputStreamReader(getActivity().getAssets().open("html/" + "map" + ".html")));

			String line = null;
			while ((line = inputReader.readLine()) != null) {
				pageHtml += line;
			}
		} catch (IOException e) {

		} finally {
			// The reader is closed in finally so the asset stream is released whether reading
			// succeeded or failed.
			if (inputReader != null) {
				try {
					inputReader.close();
				} catch (IOException ignore) {

				}
			}
		}
		
		

		try {
			// A missing bundle, argument or key throws here, and the broad catch below skips every
			// later replacement, so the page loads with the remaining placeholders as they are.
			locationData = new JSONObject(bundle.getString("jObj"));
			// coordinate() normalises the text, so " 41.5 " becomes "41.5" and "12" becomes
			// "12.0". Non-numeric text throws NumberFormatException, which ends this whole block.
			pageHtml = pageHtml.replace("{lat}", coordinate(locationData.getString("lattitude")));
			pageHtml = pageHtml.replace("{long}", coordinate(locationData.getString("longitude")));
			pageHtml = pageHtml.replace("{title}", TextUtils.htmlEncode(((AveActivity) getActivity()).getLocalizedTitle(getActivity(), locationData.getString("title"))));
			flagsArray = locationData.getJSONArray("flags");

			if (flagsArray.length() > 0) {
				for (int i = 0; i < flagsArray.length(); i++) {
					JSONObject flagObject = flagsArray.getJSONObject(i);
					// Adds a comma before every entry except the first, so two flags give
					// "[...],[...]".
					if (!locationsScript.equals(""))
						locationsScript += ",";
					String latitude = coordinate(flagObject.getString("lattitude"));
					String longitude = coordinate(flagObject.getString("longitude"));
					String title = TextUtils.htmlEncode(((AveActivity) getActivity()).getLocalizedTitle(getActivity(), flagObject.getString("title")));
					String detail = TextUtils.htmlEncode(((AveActivity) getActivity()).getLocalizedTitle(getActivity(), flagObject.getString("detail")));
					// Info-window markup with {header} and {body} placeholders, plus a link whose
					// onclick calls getCoords with this flag's own coordinates. The icon is an
					// inline data URI.
					String info = "<div id=\"content\"><div id=\"siteNotice\"></div>" + "<h1 id=\"firstHeading\" class=\"firstHeading\">"
							+ "{header}</h1>" + "<div id=\"bodyContent\"><p>{body}</p><a href=\"#\""	+ " onclick=\"getCoords(" + latitude + "," + longitude + ")"
							+ ";\">" + "<img src=\"data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAADAAAAAwCAYAAABXAvmHAAAABHNCSVQICAgIfAhkiAAAAAlwSFlzAAALEwAACxMBAJqcGAAAATVJREFUaIHtmEsKAjEQBd8hPJigMAsvkwN5LXHh3MABXWiDBDX9ku58IAXZDUlVSBYZYDKZeLEAWAHcABwbu9CcAGwAHu+x4RU0BLH8UBG/5IeISMl3HaGV7zKCle8qIle+i4hS+aYRVvJNIqzlq0ZYyIdWEVY7jxYRlsdGqBZhfeY/cY/wuLAxbhFa+TOAXe4ib8Kf+bMimJ0vlRfCnzWoiIWQ/3YkcgmJdTYAB81EKyFvFZCSl3HVTHYrDLC8xPG4aAKOKDtCzPeM/B3AXhMAcPcgN4CVp/9saCNyAtzlmQg2oJq8NoINqCqvjbAepvK1I1zka0W4yntHVJH3iqgqL1hFNJEXSiOaygu5EV3IC2xEV/KCNqJLeSEV0bW88CtiCHkhjhhKXjjg9Ya9gHhJTSYTjieLQuVY4+o+bgAAAABJRU5ErkJggg==\" width=\"36\" height=\"36\" hspace=\"5\" />"
							+ "</a></div></div>";
					// The title and detail are HTML-encoded before they are inserted, so they
					// appear as text rather than markup.
					info = info.replace("{header}", title);
					info = info.replace("{body}", detail);
					// JSONObject.quote escapes quotes, backslashes and "</", which turns the
					// markup into a valid JavaScript string literal. Each entry has the form
					// [info, lat, long, 4], with 4 written the same for every flag.
					locationsScript += "[" + JSONObject.quote(info) + "," + latitude + "," + longitude + ", 4]";
				}
			}

			// With an empty "flags" array, locationsScript stays "" and {locations} is replaced by
			// nothing.
			pageHtml = pageHtml.replace("{locations}", locationsScript);
		} catch (Exception e) {
		}

		//Load map page
		mapWebViewClient = new MapWebViewClient(this);
		mapWebView = (WebView) rootView.findViewById(R.id.map_webview);
		// Clearing the cache and history, together with LOAD_NO_CACHE below, makes each view
		// render from the freshly built HTML.
		mapWebView.clearCache(true);
		mapWebView.clearHistory();
		mapWebView.getSettings().setJavaScriptEnabled(true);
		mapWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// On API 11 and later the WebView draws with a software layer instead of hardware
			// acceleration.
			mapWebView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
			}
		mapWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		mapWebView.setWebViewClient(mapWebViewClient);
		mapWebView.setWebChromeClient(new MapWebChromeClient(this));
		mapWebView.setOnKeyListener(new MapKeyListener(this));
	    mapWebView.getSettings().setDefaultTextEncodingName("utf-8");
	    // An empty base URL and an explicit "utf-8" encoding are used, so non-ASCII titles render
	    // from the in-memory string.
	    mapWebView.loadDataWithBaseURL("", pageHtml, "text/html","utf-8", null);
		return rootView;
	}

	/**
	 * Trims the value, parses it as a double and returns Java's string form of that double. Text
	 * that cannot be parsed throws NumberFormatException to the caller.
	 */
	private static String coordinate(String value) {
		return String.valueOf(Double.parseDouble(value.trim()));
	}

}
