/*
 * Fetches the script text on a worker thread, stores it in the fragment's static scriptContent for
 * WebPageClient, then loads the page on the UI thread. The page URL is passed back as the task's
 * result, so a null result means the fetch failed.
 */
package com.miralio.fragments;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches the web screen's script (the second URL, if any) off the UI thread, then loads its page
 * (the first); a failed fetch closes the loading dialog instead.
 */
final class ScriptLoadTask extends AsyncTask<String, Void, String> {
	final aveWebViewFragment fragment;

	ScriptLoadTask(aveWebViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			// urls needs at least two entries. A null second entry skips the fetch and leaves any
			// earlier scriptContent in place.
			if (urls[1] != null) {
				HttpClient client = new DefaultHttpClient();
				HttpGet mGetRequest = new HttpGet(urls[1]);

				HttpResponse httpResponse = client.execute(mGetRequest);
				HttpEntity entity = httpResponse.getEntity();

				aveWebViewFragment.scriptContent = EntityUtils.toString(entity);
			}
			return urls[0];
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String page_url) {
		if (page_url != null) {
			fragment.webView.loadUrl(page_url);
		} else {
			fragment.progressDialog.dismiss();
		}
	}
}
