/*
 * Shows the under-construction layout and keeps the application's inner step in line with
 * navigation. Pressing back adds -1 to it before the normal back handling. On resume, the tab is
 * marked active only when the inner step is zero.
 */
package com.miralio.activities;

import android.os.Bundle;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

public class aveHotelTaskView extends AveActivity {
	private MiraLioApplication app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.under_construction);
		app =  (MiraLioApplication) this.getApplication();
	}
	
	
	@Override
	public void onBackPressed() {
		 app.addInnerStep(-1);
		 super.onBackPressed();
	}
	
	 @Override
	 public void onResume() {	
		if(MiraLioApplication.getInnerStep()==0)
			app.setTabActive(this, true);
		else
			app.setTabActive(this, false);
			super.onResume();
	 }
	
}
