/*
 * Placeholder screen that shows an under-construction layout and keeps the app's inner step count
 * and tab state in step with navigation.
 */
package com.miralio.activities;

import android.os.Bundle;

import com.miralio.MiraLioApplication;
import com.miralio.app.R;

public class aveWeatherView extends AveActivity {
	private MiraLioApplication app;

	@Override
	public void onBackPressed(){
		// Undoes the +1 that the opening tasks add before starting a screen. This relies on app
		// being set in onCreate.
		app.addInnerStep(-1);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.under_construction);
		app = (MiraLioApplication) this.getApplication();
	}
	
	@Override
	public void onResume() {
		// The tab is active only at inner step 0, the top level. Any deeper step shows it
		// inactive.
		if (MiraLioApplication.getInnerStep()==0) {
			app.setTabActive(this, true);
		} else {
			app.setTabActive(this, false);
		}
		super.onResume();
	}	

}
