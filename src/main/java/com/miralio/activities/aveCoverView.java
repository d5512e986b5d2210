/*
 * Builds a cover-flow screen from the JSON in the "jObj" intent extra. The background is set from
 * that JSON, its images are fetched, and its "coverItems" array is stored in a public field.
 * CoverAdapter and CoverViewItemListener both receive this activity, so they can reach these
 * fields. The progress dialog is shown and dismissed again before any loading starts.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.miralio.MiraLioApplication;
import com.miralio.helpers.NetworkHelper;
import com.miralio.layouts.CoverFlow;
import com.miralio.mobi72817677156.R;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class aveCoverView extends AveActivity{
	
	public String[] titles;
	public String[] subtitles;
	public int[] itemIndices;
    /**
     * Assigned only when parsing and the image download both succeed; otherwise it keeps its
     * previous value, which is null on first creation.
     */
    public JSONArray coverItems;
    public Drawable[] images;
    public ProgressDialog progressDialog;
    MiraLioApplication app;
    NetworkHelper networkHelper = new NetworkHelper(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				setContentView(R.layout.coverflow);
		
				app = (MiraLioApplication) this.getApplication();

				CoverFlow coverFlow = (CoverFlow) findViewById(R.id.coverflow);
				// show() returns a dialog that is already visible, so the check below finds it
				// showing and it is dismissed straight away.
				progressDialog = ProgressDialog.show(this, getResources().getString(R.string.loading), getResources()
								.getString(R.string.please_wait), true);

				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A JSON or download failure is only logged; the spacing and adapter steps after it are then
				// skipped, but the click listener below is still attached.
				try {
					String json = getIntent().getStringExtra("jObj");
					screenJson = new JSONObject(json);
					setRelativeBackground(this,(RelativeLayout)findViewById(R.id.coverLayout), screenJson);
					// The covers are stored before the adapter reads them from storage.
					fileDownloader.getJSONImages(screenJson);
					coverItems = screenJson.getJSONArray("coverItems");
					coverFlow.setAdapter(new CoverAdapter(this, this));
					// A negative gap makes neighbouring covers overlap instead of leaving space
					// between them.
					coverFlow.setSpacing(-15);
					
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// This and the steps after it run whether or not the adapter was set.
				coverFlow.recycleAllViews();
				final long SLEEP_BETWEEN_KEYS = 100L;
				final MotionEvent evt = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis()+SLEEP_BETWEEN_KEYS, MotionEvent.ACTION_DOWN, 0.0f, 0.0f, 0);
				coverFlow.dispatchUnpress();
				coverFlow.setOnItemClickListener(new CoverViewItemListener(this));
	}




}
