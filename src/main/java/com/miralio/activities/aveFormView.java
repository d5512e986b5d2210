/*
 * Shows a form screen described by the "jObj" intent extra: an action bar title, a background, an
 * optional main image and text, and a widget that Forms generates from the JSON's "tableItems".
 * The parsed JSON is kept in the static formJson field. With a network connection, the layout also
 * gets a live-mode refresh button or a ScreenDisplayStats call, along with the generated form.
 * Without one, only the title, background, image and text are set. Any exception ends that branch
 * early and is only logged.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.JsonHelper;
import com.miralio.helpers.NetworkHelper;
import com.miralio.layouts.Forms;
import com.miralio.mobi72817677156.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class aveFormView extends AveActivity {
	
	public ProgressDialog progressDialog;	
	private MiraLioApplication app;
	private NetworkHelper networkHelper = new NetworkHelper(this);
	public JsonHelper formHelper = new JsonHelper();
	/**
	 * Static, so every instance shares it and it outlives the activity; each onCreate overwrites
	 * it with the latest extra.
	 */
	public static JSONObject formJson = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		progressDialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(getResources().getString(R.string.please_wait));
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		this.setContentView(R.layout.form);
		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		app = (MiraLioApplication) this.getApplication();
		// Chooses between the full form, online, and a reduced view with no form widget, refresh
		// button or stats call, offline.
		if(networkHelper.isConnected()){
		try{	
		    formJson = new JSONObject(getIntent().getStringExtra("jObj"));
			if(getActionBar()!=null){
				getActionBar().setDisplayShowHomeEnabled(false);
				getActionBar().setTitle(getLocalizedTitle(this, formJson.getString("title")));
				getActionBar().setBackgroundDrawable(new ColorDrawable(MiraLioApplication.getActionBarColor()));
				centerActionBarTitle(this);
				}
			
			RelativeLayout layout = (RelativeLayout) findViewById(R.id.form_layout);	
			if(MiraLioApplication.isLiveMode)
					setRelativeLayoutRefreshButton(context,layout,getIntent(),this);
			else
			    	this.ScreenDisplayStats(this);
			
			setRelativeBackground(this,layout, formJson);
			
			
    		ImageView img = (ImageView) findViewById(R.id.form_img);		
    		// A JSON null read through getString comes back as the text "null", so that text means
    		// no image; a missing key throws instead and skips the remaining steps.
    		if (!formJson.getString("mainImageName").equals("null")) {
    			RelativeLayout.LayoutParams curLp = new RelativeLayout.LayoutParams(img.getLayoutParams());
				// Online, the horizontal margins are copied from the image's own padding, and the
				// vertical margins are zero.
				curLp.setMargins(img.getPaddingLeft(), 0, img.getPaddingRight(), 0);
				img.setLayoutParams(curLp);
			 			
    			setMainImage(this, img, formJson);
    			img.setScaleType(ImageView.ScaleType.FIT_XY);
    			img.setVisibility(View.VISIBLE);
    			}
    		else {
    			// INVISIBLE keeps the image's space in the layout, unlike GONE.
    			img.setVisibility(View.INVISIBLE);
    		}
    		
			TextView text = (TextView) findViewById(R.id.form_text);		
    		if (!formJson.getString("contentText").isEmpty()) {
	    			setMainTextView(this, text, formJson);
	    			text.setVisibility(View.VISIBLE);
    		}
    		else {
    			text.setVisibility(View.INVISIBLE);
    		}
			
			JSONArray tableItems = formJson.getJSONArray("tableItems");
			LinearLayout widget = (LinearLayout) findViewById(R.id.form_widget);			
			// Forms receives this activity as both its arguments; the resulting view is appended
			// to the form_widget container.
			View view = new Forms(this,this).generateForm(tableItems, formJson);

			widget.addView(view);		
		}catch (Exception e){
			Log.d("aveFormView", String.valueOf(e.getLocalizedMessage()));
		}
			
		}
		else{
			// Offline branch: no form is generated, and an empty text or "null" image leaves its
			// view with the visibility set in the layout.
			try{
    			formJson = new JSONObject(getIntent().getStringExtra("jObj"));
    		if(getActionBar()!=null){
				getActionBar().setDisplayShowHomeEnabled(false);
				getActionBar().setTitle(getLocalizedTitle(this, formJson.getString("title")));
				getActionBar().setBackgroundDrawable(new ColorDrawable(MiraLioApplication.getActionBarColor()));
				centerActionBarTitle(this);
				}
    				
			setRelativeBackground(this,(RelativeLayout) findViewById(R.id.form_layout), formJson);
    		ImageView img = (ImageView) findViewById(R.id.form_img);		
    		if (!formJson.getString("mainImageName").equals("null")) {
    			RelativeLayout.LayoutParams curLp = new RelativeLayout.LayoutParams(img.getLayoutParams());
				// Offline margins are device-scaled through getHeightForDevice, with 10 at the
				// sides, 5 at the top and 0 at the bottom.
				curLp.setMargins(getHeightForDevice(10), getHeightForDevice(5),
									getHeightForDevice(10), 0);
				img.setLayoutParams(curLp);
    			setMainImage(this, img, formJson);
    			img.setScaleType(ImageView.ScaleType.FIT_XY);
    			img.setVisibility(View.VISIBLE);
    		}
    		
    		if (!formJson.getString("contentText").isEmpty()) {

    			TextView text = (TextView) findViewById(R.id.form_text);		
    			setMainTextView(this, text, formJson);
    			text.setVisibility(View.VISIBLE);
    		}
		}catch (Exception e){
			Log.d("aveFormView", String.valueOf(e.getLocalizedMessage()));
		}
		}
	}
}
