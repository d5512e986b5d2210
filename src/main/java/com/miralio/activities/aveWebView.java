/*
 * Shows a web page from the screen JSON and can inject a script after each page loads. onCreate
 * shows a spinner, configures the WebView with zoom, JavaScript, DOM storage, a download listener
 * and a progress client, and clears its cache and databases. It then starts ScriptLoadTask with
 * the page URL and optional script URL. The task fetches the script text into the static
 * scriptContent and then loads the page. ScriptWebViewClient passes that text to loadUrl on each
 * finished page and closes the spinner. The pageLoading flag, shared by the client, onPause and
 * onBackPressed, tracks whether a load is in progress.
 */
package com.miralio.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.app.R;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class aveWebView extends AveActivity {
	WebViewClient webViewClient;
	WebView webView;
	/**
	 * Starts true. onPageStarted sets it to true and onPageFinished sets it to false.
	 */
	boolean pageLoading = true;
	RelativeLayout webLayout;
	private MiraLioApplication app;
	/**
	 * Static and reset to null in onCreate, so one screen's script does not carry into the next.
	 */
	public static String scriptContent;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onBackPressed() {
		// Stops the WebView only when the flag reads not loading, then sets the flag back to true.
		if (!pageLoading) {
			webView.stopLoading();
			pageLoading = true;
		}
		// Requests transient audio focus with a listener that ignores changes, before leaving or
		// going back.
		AudioManager audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
		audioManager.requestAudioFocus(new OnAudioFocusChangeListener() {
			
			@Override
			public void onAudioFocusChange(int focusChange) {
				
				
			}
		}, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
		
		// Back moves through the WebView's history first. Only at the first page does it destroy
		// the view and close the activity.
		if(webView.canGoBack()){
			webView.goBack();
		}else{
			webView.removeAllViews();
			webView.destroy();
			super.onBackPressed();
			
		}
	}

	@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_view);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();
		webLayout = (RelativeLayout) findViewById(R.id.web_layout);
		app = (MiraLioApplication) this.getApplication();

		// Offline, no page setup happens: the spinner is closed, a message is shown and the
		// activity finishes.
		if (networkHelper.isConnected()) {
			if(MiraLioApplication.isLiveMode){
				setRelativeLayoutRefreshButton(context, webLayout, getIntent(),this);	
			}else{
				ScreenDisplayStats(this);
			}
			// The client holds the activity as its Context, and its callbacks read the outer
			// webView, pageLoading and progressDialog.
			webViewClient = new ScriptWebViewClient(this);
			webView = (WebView) findViewById(R.id.web_view);
			webView.setBackgroundColor(getResources().getColor(R.color.white));
			webView.getSettings().setLoadWithOverviewMode(true);
			webView.getSettings().setUseWideViewPort(true);
			webView.getSettings().setSupportZoom(true);
			webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
			webView.getSettings().setBuiltInZoomControls(true);
			webView.getSettings().setDisplayZoomControls(false);
			webView.setWebViewClient(webViewClient);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.getSettings().setDomStorageEnabled(true);

			
			DownloadListener downloadListener = new WebDownloadListener(this);
			webView.setDownloadListener(downloadListener);

			ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
			webView.getSettings().setGeolocationDatabasePath(context.getFilesDir().getPath());	
			webView.setWebChromeClient(new WebProgressChromeClient(this, progressBar));
			try {
				screenJson = new JSONObject(getIntent().getStringExtra("jObj"));
				String webURL = screenJson.getString("URL");
				// The script is optional. scriptURL stays null unless scriptPath is present, not
				// null and not empty.
				scriptContent = null;
				String scriptURL = null;
				if(screenJson.has("scriptPath")){
					if(!screenJson.isNull("scriptPath") && !screenJson.getString("scriptPath").isEmpty()){
						scriptURL = screenJson.getString("scriptPath");
					}
					
				}
				// Clears the cache and the WebView databases before every load, so each open
				// fetches the page fresh.
				webView.clearCache(true);
				context.deleteDatabase("webview.db");
				context.deleteDatabase("webviewCache.db");

				// The thread pool executor lets this fetch run without waiting behind other
				// AsyncTasks. Arguments: index 0 is the page URL and index 1 is the script URL or
				// null.
				new ScriptLoadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, webURL, scriptURL);
			} catch (JSONException e) {
				// Bad or missing JSON, such as no URL key, closes the spinner and leaves the page
				// blank.
				e.printStackTrace();
				progressDialog.dismiss();
			}
		} else {
			progressDialog.dismiss();
			Toast.makeText(
					getApplicationContext(),
					getResources().getString(
							R.string.please_check_your_internet_connection),
					Toast.LENGTH_LONG).show();
			finish();
		}

	}

	@Override
	protected void onPause() {
		if (!pageLoading) {
			webView.stopLoading();
			pageLoading = true;
		}
		super.onPause();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	// Fetches the script off the UI thread (on the pool, so no queued task delays the page), then
	// loads the page; a failed fetch closes the dialog
	private class ScriptLoadTask extends AsyncTask<String, Void, String> {
		@Override
		protected String doInBackground(String... urls) {
			try {
				// With no script URL, no request is made and scriptContent stays null.
				if(urls[1] != null){
					HttpClient httpClient = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(urls[1]);
					HttpResponse httpResponse = httpClient.execute(httpGet);
					HttpEntity httpEntity = httpResponse.getEntity();
					scriptContent = EntityUtils.toString(httpEntity);
				}
				// Returning the page URL signals success. The IOException path returns null, so
				// onPostExecute closes the spinner instead of loading.
				return urls[0];
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(String webURL) {
			// Runs on the UI thread. The spinner stays up until onPageFinished dismisses it.
			if(webURL != null){
				webView.loadUrl(webURL);
			}else{
				progressDialog.dismiss();
			}
		}
	}

	private class ScriptWebViewClient extends WebViewClient {
		Context ac;

		ScriptWebViewClient(Context c) {
			ac = c;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loads every navigation in this same WebView. Returning false also lets the WebView
			// continue with the URL itself.
			view.loadUrl(url);
			return false;
		}

		@Override
		public void onPageFinished(final WebView view, String url) {
			// The fetched script text is passed to loadUrl on every finished page, including pages
			// reached by links and back navigation.
			if(scriptContent!="" && scriptContent!=null)
				 webView.loadUrl(scriptContent);
			// Set to false after each finished page, so onPause and onBackPressed will then stop
			// the WebView.
			pageLoading = false;
			progressDialog.dismiss();
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pageLoading = true;
		}
	}

}
