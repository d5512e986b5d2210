package com.miralio.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that loads the page in "URL" from the "jObj" argument. Script text is fetched only when
 * "scriptPath" is given.
 */
public class aveWebViewFragment extends Fragment {
	/** Custom web client */
	WebViewClient webClient;
	/** Web view which is used to load/show web */
	WebView webView;
	/** Web view parent layout which is shown into GUI */
	RelativeLayout webLayout;
	/** JSON data of the web screen */
	public static JSONObject pageJson = null;
	/** Script data */
	public static String scriptContent;
	/** Protected ProgressDialog object for page loading dialog control */
	protected ProgressDialog progressDialog;
	/** Network helper object for cheking network connection is enabled on device */
	private NetworkHelper networkHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.web_view, container, false);
		progressDialog = new ProgressDialog(getActivity(),
				AlertDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(
				R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		// Shown immediately. The page's end closes it, or a missing URL or failed script fetch.
		progressDialog.show();
		
		networkHelper = new NetworkHelper(getActivity());
		Bundle extras = getArguments();
		webLayout = (RelativeLayout) rootView
				.findViewById(R.id.web_layout);

		// With no connection no web view is set up and the host activity is finished.
		if (networkHelper.isConnected()) {
			if (MiraLioApplication.isLiveMode) {
			    ((AveActivity) getActivity()).setRelativeLayoutRefreshButton(getActivity(), webLayout, getActivity().getIntent(), getActivity());
			} else {
			    ((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
			}

			webClient = new WebPageClient(this);
			webView = (WebView) rootView.findViewById(R.id.web_view);
			webView.setBackgroundColor(getResources().getColor(R.color.white));
			// Wide view port with overview mode fits the page width. FAR sets the starting zoom to
			// zoomed-out.
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setDefaultZoom(
					WebSettings.ZoomDensity.FAR);
			webView.getSettings().setBuiltInZoomControls(true);

			webView.setWebViewClient(webClient);
			// JavaScript and DOM storage are on for every page this view loads.
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);

			// Make web view downloadable.
			webView.setDownloadListener(new WebDownloadListener(this));

			ProgressBar progressBar = (ProgressBar) rootView
					.findViewById(R.id.progressBar);
			webView.setWebChromeClient(new WebProgressChromeClient(this, progressBar));
			try {
				pageJson = new JSONObject(extras.getString("jObj"));
				String page_url = pageJson.getString("URL");
				scriptContent = null;
				// The script is fetched only when scriptPath is present and not empty, off the UI
				// thread by ScriptLoadTask (on the pool, so no queued task delays the page), which
				// then loads the page.
				String scriptPath = null;
				if (pageJson.has("scriptPath")
						&& !pageJson.isNull("scriptPath")
						&& !pageJson.getString("scriptPath").isEmpty()) {
					scriptPath = pageJson.getString("scriptPath");
				}

				// The cache and the webview databases are cleared before every load, so the page
				// is not served from earlier data.
				webView.clearCache(true);
				getActivity().getApplicationContext().deleteDatabase(
						"webview.db");
				getActivity().getApplicationContext().deleteDatabase(
						"webviewCache.db");
				new ScriptLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, page_url, scriptPath);
			} catch (JSONException e) {
				e.printStackTrace();
				progressDialog.dismiss();
			}

			/***
			 * Set key listener of the web view
			 * */
			webView.setOnKeyListener(new WebViewKeyListener(this));
		} else {
			Toast.makeText(
					getActivity().getApplicationContext(),
					getResources().getString(
							R.string.please_check_your_internet_connection),
					Toast.LENGTH_LONG).show();
			getActivity().finish();
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The root view takes focus on each resume, so its key listener receives key events.
		getView().setFocusableInTouchMode(true);
		getView().requestFocus();
		getView().setOnKeyListener(new WebFragmentKeyListener(this));
		
	}
}
