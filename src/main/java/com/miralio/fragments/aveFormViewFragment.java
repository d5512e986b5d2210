/*
 * Builds a form screen from the JSON string passed in the fragment arguments under "jObj", which
 * is parsed into the static formJson. With a connection it sets the background, an optional main
 * image and content text, then adds the widgets that Forms generates from "tableItems". In live
 * mode it also attaches a refresh button; otherwise it calls ScreenDisplayStats. Offline, it sets
 * only the background, image and text, with device-scaled image margins and no form widgets. Any
 * exception stops the building, so the layout stays partly filled.
 */
package com.miralio.fragments;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.layouts.Forms;
import com.miralio.mobi72817677156.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveFormViewFragment extends Fragment {

    /**
     * Static, so it is shared by every instance, and each onCreateView overwrites it with the most
     * recently parsed arguments.
     */
    public static JSONObject formJson = null;
    public JsonHelper jsonHelper = new JsonHelper();
    public ProgressDialog progressDialog;
    private NetworkHelper networkHelper;
    private MiraLioApplication app;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.form, container, false);

        networkHelper = new NetworkHelper(getActivity());

        progressDialog = new ProgressDialog(getActivity(), ProgressDialog.THEME_HOLO_DARK);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(getResources().getString(R.string.please_wait));
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Bundle bundle = getArguments();
        app = (MiraLioApplication) getActivity().getApplication();
        // Connectivity picks the branch: online builds the full form, offline shows only
        // background, image and text.
        if (networkHelper.isConnected()) {
            try {

                // A malformed "jObj" string throws JSONException here, and the catch below skips
                // the whole screen build.
                formJson = new JSONObject(bundle.getString("jObj"));
                RelativeLayout formLayout = (RelativeLayout) rootView.findViewById(R.id.form_layout);
                if (MiraLioApplication.isLiveMode) {
                    ((AveActivity) getActivity()).setRelativeLayoutRefreshButton(getActivity(), formLayout, getActivity().getIntent(), getActivity());
                } else {
                    ((AveActivity) getActivity()).ScreenDisplayStats(getActivity());
                }

                ((AveActivity) getActivity()).setRelativeBackground(getActivity(), formLayout, formJson);
                ImageView img = (ImageView) rootView.findViewById(R.id.form_img);

                // org.json returns a JSON null as the text "null", so that value means no image; a
                // missing key throws and aborts the rest.
                if (!formJson.getString("mainImageName").equals("null")) {
                    // The copied params keep the image's own horizontal padding as left and right
                    // margins and zero the vertical margins.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img.getLayoutParams());
                    layoutParams.setMargins(img.getPaddingLeft(), 0, img.getPaddingRight(), 0);
                    img.setLayoutParams(layoutParams);
                    ((AveActivity) getActivity()).setMainImage(getActivity(), img, formJson);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE, unlike GONE, still reserves the image's space in the layout.
                    img.setVisibility(View.INVISIBLE);
                }

                TextView textView = (TextView) rootView.findViewById(R.id.form_text);

                if (!formJson.getString("contentText").isEmpty()) {
                    ((AveActivity) getActivity()).setMainTextView(getActivity(), textView, formJson);
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.INVISIBLE);
                }

                // A missing "tableItems" key throws, so no form widgets are added, although the
                // image and text above stay set.
                JSONArray itemArray = formJson.getJSONArray("tableItems");

                Forms forms = new Forms(getActivity(), (AveActivity) getActivity());
                LinearLayout formWidget = (LinearLayout) rootView.findViewById(R.id.form_widget);
                // The generator receives both the item array and the whole screen JSON.
                View formView = forms.generateForm(itemArray, formJson);
                formWidget.addView(formView);

            } catch (Exception e) {
                // String.valueOf turns a null exception message into the text "null" before
                // logging.
                Log.d("aveFormView", String.valueOf(e.getLocalizedMessage()));
            }
        } else {
            try {

                formJson = new JSONObject(bundle.getString("jObj"));
                RelativeLayout formLayout = (RelativeLayout) rootView.findViewById(R.id.form_layout);

                ((AveActivity) getActivity()).setRelativeBackground(getActivity(), formLayout, formJson);

                // There is no else branch, so without an image the view keeps the visibility set
                // in the layout file.
                if (!formJson.getString("mainImageName").equals("null")) {

                    ImageView img = (ImageView) rootView.findViewById(R.id.form_img);
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(img.getLayoutParams());
                    // Offline margins come from getHeightForDevice (10, 5, 10, 0) rather than from
                    // the image padding used in the online branch.
                    layoutParams.setMargins(((AveActivity) getActivity()).getHeightForDevice(10), ((AveActivity) getActivity()).getHeightForDevice(5), ((AveActivity) getActivity()).getHeightForDevice(10), 0);
                    img.setLayoutParams(layoutParams);
                    ((AveActivity) getActivity()).setMainImage(getActivity(), img, formJson);
                    img.setScaleType(ImageView.ScaleType.FIT_XY);
                    img.setVisibility(View.VISIBLE);
                }

                if (!formJson.getString("contentText").equals("")) {

                    TextView textView = (TextView) rootView.findViewById(R.id.form_text);
                    ((AveActivity) getActivity()).setMainTextView(getActivity(), textView, formJson);
                    textView.setVisibility(View.VISIBLE);
                }


            } catch (Exception e) {

            }
        }
        // The view is returned even when parsing failed, so an empty or partial layout is shown.
        return rootView;
    }

}
