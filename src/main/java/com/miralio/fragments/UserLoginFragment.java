/*
 * Shows a sign-in page from the app's bundled HTML assets in a WebView, passing account, device
 * and language details to it as query parameters, and gives the screen fragment named by the
 * screenType argument the same screenId and jObj. A call-now screen instead opens the dialer with
 * the screen's phone number and returns no view. onCreateView builds the dialogs, the WebView and
 * its listeners. onResume then gives the root view focus and a key listener, and onActivityResult
 * hands a picked file back to the pending WebView upload callback.
 */
package com.miralio.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.mobi72817677156.R;
import com.miralio.views.EmptyFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class UserLoginFragment extends Fragment {

    Fragment screenFragment;
    RelativeLayout webLayout;
    WebView webView;
    WebViewClient webViewClient;

    public JsonHelper jsonHelper = new JsonHelper();

    protected ProgressDialog progressDialog;
    private AlertDialog.Builder builder;

    private Bundle fragmentArgs;

    /**
     * Controls the close button of builder's dialogs: closing goes back only while this is true.
     */
    private Boolean loadFinished = false;
    /**
     * Pending WebView file-upload callback; onActivityResult answers it once and then clears it.
     */
    private ValueCallback<Uri> mUploadMessage;
    /**
     * Used as the result when a successful pick comes back with a null Intent.
     */
    private Uri mCapturedImageURI = null;

    private JSONObject screenJson;
    MiraLioApplication app;
    NetworkHelper networkHelper;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the upload pick; if no callback is waiting, there is nothing to
        // answer.
        if (requestCode == 1) {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            try {
                // A failed or cancelled pick still reaches the callback with null, so the callback
                // is answered in every case.
                if (resultCode != Activity.RESULT_OK) {
                    result = null;
                } else {
                    // retrieve from the private variable if the intent is null
                    result = data == null ? mCapturedImageURI : data.getData();
                }
            } catch (Exception e) {
            }
            mUploadMessage.onReceiveValue(result);
            // Clearing it makes a repeated result for code 1 return early instead of answering
            // twice.
            mUploadMessage = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The inflater is rethemed with AppTheme, so the layout uses that theme whatever theme the
        // hosting activity has.
        View rootView = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.AppTheme)).inflate(
                R.layout.user_login, container, false);
        app = (MiraLioApplication) getActivity().getApplication();
        networkHelper = new NetworkHelper(getActivity());
        Bundle bundle = this.getArguments();
        // Adjust-pan shifts the window instead of resizing it when the keyboard opens, keeping the
        // focused field visible.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        builder = new AlertDialog.Builder(new ContextThemeWrapper(getActivity(), R.style.AlertDialogCustom), AlertDialog.THEME_HOLO_DARK);
        builder.setNeutralButton(getResources().getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Before loadFinished is true, the button only dismisses the dialog and the user
                // stays on this screen.
                if (loadFinished) {
                    getActivity().onBackPressed();
                }

            }
        });

        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        // Not cancelable, so the back key cannot close the spinner; only dismiss() does.
        progressDialog.setCancelable(false);

        webLayout = (RelativeLayout) rootView.findViewById(R.id.web_layout);

        // In live mode the activity adds a refresh button to webLayout.
        if (MiraLioApplication.isLiveMode == true) {
        	((AveActivity)this.getActivity()).setRelativeLayoutRefreshButton(this.getActivity(), webLayout, this.getActivity().getIntent(), this.getActivity());
        }

        screenFragment = new EmptyFragment();
        // Unknown screenType values keep the EmptyFragment; the arguments must hold a screenType
        // string, because equals is called on it directly.
        if (bundle.getString("screenType").equals("aveWebView")) {
            screenFragment = new aveWebViewFragment();
        } else if (bundle.getString("screenType").equals("aveMainListView")) {
            screenFragment = new aveMainListViewFragment();
        } else if (bundle.getString("screenType").equals("aveRSSView")) {
            screenFragment = new aveRSSViewFragment();
        } else if (bundle.getString("screenType").equals("aveHtmlView")) {
            screenFragment = new aveHtmlViewFragment();
        } else if (bundle.getString("screenType").equals("aveFormView")) {
            screenFragment = new aveFormViewFragment();
        } else if (bundle.getString("screenType").equals("aveCustomScreenView")) {
            screenFragment = new aveCustomScreenViewFragment();
        } else if (bundle.getString("screenType").equals("aveMapView")) {
            screenFragment = new aveMapViewFragment();
        } else if (bundle.getString("screenType").equals("aveTweetView")) {
            screenFragment = new aveTweetViewFragment();
        } else if (bundle.getString("screenType").equals("aveYoutubeView")) {
            screenFragment = new aveYoutubeViewFragment();
        } else if (bundle.getString("screenType").equals("avePhotoGalleryView")) {
            screenFragment = new avePhotoGalleryViewFragment();
        } else if (bundle.getString("screenType").equals("aveRadioBroadcastView")) {
            screenFragment = new aveRadioBroadcastViewFragment();
        } else if (bundle.getString("screenType").equals("aveTvBroadcastView")) {
            screenFragment = new aveTVBroadcastViewFragment();
        } else if (bundle.getString("screenType").equals("aveMP3View")) {
            screenFragment = new aveMP3ViewFragment();
        }

        // setting fragment arguments
        fragmentArgs = new Bundle();
        // For example, screenType aveMP3View gives the class name
        // com.miralio.activities.aveMP3View.
        fragmentArgs.putString("class", "com.miralio.activities." + bundle.getString("screenType"));
        fragmentArgs.putInt("screenId", bundle.getInt("screenId"));
        fragmentArgs.putString("jObj", bundle.getString("jObj"));
        // aveCallNowView matches none of the branches above, so screenFragment stays an
        // EmptyFragment for it.
        if (bundle.getString("screenType").equals("aveCallNowView")) {
            try {
                screenJson = new JSONObject(bundle.getString("jObj"));
                // getString throws when phoneNumber is missing and returns the text "null" for a
                // JSON null, which the second test rejects; in both cases the login page loads
                // instead of the dialer.
                if (screenJson.getString("phoneNumber") != null && !screenJson.getString("phoneNumber").equals("null")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + screenJson.getString("phoneNumber")));
                    getActivity().startActivity(intent);

                    // Once the dialer is started, the inflated layout is dropped and this fragment
                    // has no view.
                    return null;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Arguments must be set before the fragment is attached, so they are set right after it is
        // chosen.
        screenFragment.setArguments(fragmentArgs);

        webViewClient = new UserLoginWebViewClient(this);
        webView = (WebView) rootView.findViewById(R.id.web_view);
        // Before Jelly Bean the background gets alpha 1 of 255, almost fully transparent, so the
        // layout behind the WebView shows through.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }
        // With the wide viewport off and overview mode on, the page is laid out at the WebView's
        // own width.
        webView.getSettings().setUseWideViewPort(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        webView.setWebViewClient(webViewClient);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setDomStorageEnabled(true);

        final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        webView.setWebChromeClient(new UserLoginChromeClient(this, progressBar));
        // Any exception while building or loading the URL is caught and ignored, which leaves the
        // WebView empty.
        try {
            if(networkHelper.isConnected()){

                // filePath climbs out of the asset folder to this app's files directory, for
                // example ../../data/data/<package>/files/; only the email and password are
                // Uri-encoded, and the language is uppercased, so en becomes EN.
                webView.loadUrl("file:///android_asset/html/login/sign-in.html?filePath=../../data/data/" + getActivity()
                        .getPackageName() + "/files/&loginURL=" + MiraLioApplication.loginURL + "&logoURL=" + MiraLioApplication
                    .getLogoURL() + "&udid=" + MiraLioApplication.getDeviceIdentifier()
                    + "&email=" + Uri.encode(MiraLioApplication.getUserLoginMail()) + "&password="
                    + Uri.encode(MiraLioApplication.getUserLoginPass()) + "&registration=" + MiraLioApplication
                    .getUserLoginRegistrationActive() + "&accountEmail=" + MiraLioApplication.getUsername() + "&lang=" + MiraLioApplication
                    .getDeviceLang().toUpperCase());
            }else{
                // Offline, no page is loaded; the user sees only a toast asking them to check the
                // connection.
                progressDialog.dismiss();
                Toast.makeText(getActivity().getApplicationContext(),
                        getResources().getString(R.string.please_check_your_internet_connection), Toast.LENGTH_LONG)
                        .show();
            }

        } catch (Exception e) {

        }

        // Giving the WebView focus lets its login fields take keyboard input at once.
        webView.requestFocus(View.FOCUS_DOWN);
        webView.setOnTouchListener(new UserLoginTouchListener(this));

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A call-now screen has dialed and shows no view.
        if (getView() == null) {
            return;
        }
        // The root view must be focusable in touch mode and hold focus, or UserLoginKeyListener
        // would not receive key events.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new UserLoginKeyListener(this));
    }
}
