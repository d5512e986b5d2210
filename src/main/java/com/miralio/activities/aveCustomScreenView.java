/*
 * Displays an HTML fragment taken from the "contentHtml" key of the "jObj" intent extra in a
 * WebView. The WebView sits over the layout background set from the same JSON. The action bar
 * title is taken from the JSON's "title". The page's initial zoom is scaled to the screen width.
 * In live mode a refresh button is added to the layout; otherwise ScreenDisplayStats is called.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

public class aveCustomScreenView extends AveActivity {

	RelativeLayout layout;
	private MiraLioApplication app;
	WebView webView;
	String contentHtml;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_screen);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		layout = (RelativeLayout) findViewById(R.id.custom_screen_layout);
    	app =  (MiraLioApplication) this.getApplication();
		if(MiraLioApplication.isLiveMode)
			setRelativeLayoutRefreshButton(context,layout,getIntent(),this);
		else
			this.ScreenDisplayStats(this);
		webView = (WebView) findViewById(R.id.custom_screen_view);
		// Alpha 1 of 255 leaves the WebView almost fully transparent, so the layout background set
		// from the JSON shows through.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
		
		webView.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);
		
		try {
				screenJson = new JSONObject(getIntent().getStringExtra("jObj"));
				setRelativeBackground(this,layout, screenJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		 webView.setPadding(0, 0, 0, 0);
		 // fit content laid out for a 400px width to the screen width
		 int screenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
		 // Example: a 1080-pixel-wide display gives 1080 / 400 = 2.7, so the scale is 270 percent;
		 // the int cast truncates, so a 1010-pixel display gives 252, not 252.5.
		 webView.setInitialScale( (int) (( ( new Double(screenWidth) ) / ( new Double(400)) ) * 100) );
		 webView.getSettings().setSupportZoom(false); 
		 webView.getSettings().setDefaultTextEncodingName("utf-8");
		 try {
			// The extra is parsed a second time, and the result replaces the screenJson assigned
			// above.
			screenJson = new JSONObject( getIntent().getStringExtra("jObj") );
			if(getActionBar()!=null){
				getActionBar().setDisplayShowHomeEnabled(false);
				getActionBar().setTitle(getLocalizedTitle(this, screenJson.getString("title")));
				getActionBar().setBackgroundDrawable(new ColorDrawable(MiraLioApplication.getActionBarColor()));
				centerActionBarTitle(this);
				}
			// If any lookup above throws, contentHtml keeps its previous value, which is null on
			// first creation, and that value is still passed to loadData below.
			contentHtml = screenJson.getString("contentHtml");
			    } catch (JSONException e) {
					e.printStackTrace();
			    }
		// The charset is given inside the MIME type, and the encoding argument is null, so the
		// fragment is treated as unencoded text rather than base64.
		webView.loadData(contentHtml, "text/html; charset=utf-8", null);
	}
}
