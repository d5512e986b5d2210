/*
 * Shows the HTML passed in the "content" extra inside a WebView.
 */
package com.miralio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.miralio.mobi72817677156.R;

public class PostViewActivity extends Activity {

    private WebView webView;

    
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.postview);
       
        Bundle extras = getIntent().getExtras();
    	String content = extras.getString("content");
        
		webView = (WebView) findViewById(R.id.webview);
		// The HTML is loaded as UTF-8 with a null base URL, so relative links and resources have
		// no site to resolve against.
		webView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null);
        
    }
}
