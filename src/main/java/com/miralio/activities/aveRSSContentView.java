/*
 * Shows one RSS item passed in through intent extras. onCreate reads the item's screen id, title,
 * description, link, date and list position, then builds a spinner dialog. Only when the network
 * helper reports a connection does it render the item as HTML in a WebView sized from the device
 * height. It also wires Facebook, Twitter and email sharing into the bottom bar through a
 * SocialAuthAdapter. Any exception in that connected branch is logged under the class name, and
 * the rest of the setup is skipped.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;

import org.brickred.socialauth.android.SocialAuthAdapter;

public class aveRSSContentView  extends AveActivity{

    private int screenId;
    public String title;
    public String description;
    public String link;
    public String pubDate;
    private MiraLioApplication app;
    private ProgressDialog progressDialog;
    /**
     * The helper is built during field initialisation with this activity, before onCreate runs.
     */
    private NetworkHelper networkHelper=new NetworkHelper(this);
    private WebView webView;
    private int position;
    SocialAuthAdapter socialAuthAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_content);
        app=(MiraLioApplication) this.getApplication();
        context=this.getApplicationContext();
        // getExtras() must not be null: the activity expects a bundle with screenId, title, desc,
        // link, pubdate and position. A missing string key comes back as null and a missing int as
        // 0.
        screenId=getIntent().getExtras().getInt("screenId");
        title=getIntent().getExtras().getString("title");;
        description=getIntent().getExtras().getString("desc");
        link=getIntent().getExtras().getString("link");
        pubDate=getIntent().getExtras().getString("pubdate");
        position=getIntent().getExtras().getInt("position");

        progressDialog = new ProgressDialog(this,ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }




        // With no connection nothing below runs, so the WebView stays empty and the share bar is
        // never enabled.
        if (networkHelper.isConnected()) {
            try {
                screenJson = getJSON(this);

            RelativeLayout rssContentLayout=(RelativeLayout)findViewById(R.id.rss_content_layout);
            View overlay=findViewById(R.id.rss_content_overlay);
            rssContentLayout.setBackgroundColor(Color.WHITE);

            // Title and date go through encodeText, so "A & B" becomes "A &amp; B". The
            // description is inserted unescaped, so any markup it carries renders as HTML.
            String html="<p><B>"+encodeText(title)+"</B><br><span style='color:gray;font-size:smaller;'>"+encodeText(pubDate)+"</span></p><p>"+description+"</p>";
            webView=(WebView)findViewById(R.id.rss_webview);
            webView.loadDataWithBaseURL("", html, "text/html", "UTF-8",null);
            LinearLayout.LayoutParams webviewParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // The WebView gets 88% of the device height and the share bar 8%; on a device 2000
            // pixels high that is 2000*88/100 = 1760 and 2000*8/100 = 160.
            webviewParams.height=Math.round(getDeviceHeight()*88/100);
            webView.setLayoutParams(webviewParams);

            LinearLayout llbtm = (LinearLayout)findViewById(R.id.linearbar);
            ViewGroup.LayoutParams linearBarParams=llbtm.getLayoutParams();
            linearBarParams.height=Math.round(getDeviceHeight()*8/100);
            // The existing params object is changed in place, so requestLayout is needed to apply
            // the new height.
            llbtm.requestLayout();

            // Each provider is added with its icon, and Twitter also gets a callback taken from
            // the server_url string resource. enable() then places the provider buttons in the
            // bottom bar, so it must come last.
            socialAuthAdapter=new SocialAuthAdapter(new ShareAuthListener(this));
            socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.FACEBOOK, R.drawable.facebooksign);
            socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.TWITTER, R.drawable.twittersign);
            socialAuthAdapter.addProvider(SocialAuthAdapter.Provider.EMAIL, R.drawable.atsign);
            socialAuthAdapter.addCallBack(SocialAuthAdapter.Provider.TWITTER, getString(R.string.server_url));
            socialAuthAdapter.enable(llbtm);
            }
            catch (Exception e){
             Log.d("aveRSSContentView",String.valueOf(e.getLocalizedMessage()));
            }
        }

    }

    /**
     * A null field becomes an empty string, so a missing title or date prints nothing instead of
     * "null". Other text has its HTML special characters escaped by TextUtils.htmlEncode.
     */
    private static String encodeText(String text) {
        return text == null ? "" : TextUtils.htmlEncode(text);
    }
}
