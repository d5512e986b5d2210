/*
 * Shows one custom screen: it reads contentHtml from the jObj argument and loads it into a WebView
 * scaled to the display width, over a background set from the same JSON. In live mode a refresh
 * button is added to the layout; otherwise the activity's ScreenDisplayStats is called.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

public class aveCustomScreenViewFragment extends Fragment {

    private MiraLioApplication app;
    private ProgressDialog progressDialog;
    String contentHtml;
    WebView webView;
    RelativeLayout screenLayout;

    /**
     * Static, so every instance shares it and it holds the screen parsed most recently by any of
     * them.
     */
    private static JSONObject screenJson = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.custom_screen, container,
                false);
        progressDialog = new ProgressDialog(this.getActivity(), ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(this.getResources().getString(R.string.please_wait));
        Bundle bundle = this.getArguments();

        screenLayout = (RelativeLayout) rootView.findViewById(R.id.custom_screen_layout);

        app = (MiraLioApplication) getActivity()
                .getApplication();

        if (MiraLioApplication.isLiveMode == true) {
        	((AveActivity)this.getActivity()).setRelativeLayoutRefreshButton(this.getActivity(), screenLayout, this.getActivity().getIntent(), this.getActivity());
        } else {
        	((AveActivity)this.getActivity()).ScreenDisplayStats(this.getActivity());        
        }
        
        webView = (WebView) rootView.findViewById(R.id.custom_screen_view);
        // With alpha 1 of 255 the WebView is almost transparent, so the background set on
        // screenLayout shows through; the WebView also renders in a software layer.
        webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        
        try {
        	// A parse failure is only logged: the background stays unset, the second parse below
        	// fails the same way, and contentHtml stays null.
        	screenJson = new JSONObject(bundle.getString("jObj"));      	
        	((AveActivity)this.getActivity()).setRelativeBackground(this.getActivity(), screenLayout, screenJson);
        }catch (JSONException e) {
            e.printStackTrace();
        }
        
        webView.setPadding(0, 0, 0, 0);
        // scale the page so that a 400px wide layout fills the screen width
        webView.setInitialScale(Double.valueOf((((Double.valueOf(new Double(((WindowManager) this.getActivity()
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth()) / new Double(
                Double.valueOf("400").doubleValue()).doubleValue()) * 100))))
                .intValue());
        // With zoom disabled, the user cannot change the computed scale.
        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        try {
            screenJson = new JSONObject(bundle.getString("jObj"));
            contentHtml = screenJson.getString("contentHtml");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The charset in the MIME type makes the text read as UTF-8; if parsing failed,
        // contentHtml is still null when it is passed here.
        webView.loadData(contentHtml, "text/html; charset=utf-8", null);

        return rootView;
    }	
}
