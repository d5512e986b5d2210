/*
 * Shows the under-construction layout for this screen and keeps the application object cast to
 * MiraLioApplication.
 */
package com.miralio.activities;

import android.os.Bundle;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

public class aveHotelInsideReservationView extends AveActivity{
	private MiraLioApplication app;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.under_construction);
		app =  (MiraLioApplication) this.getApplication();
	}
}
