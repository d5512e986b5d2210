/*
 * Shows the TV fragment's progress dialog, then starts the aveFullScreenVideo activity, which is
 * looked up by name at run time, and passes the broadcast JSON to it as a string extra.
 */
package com.miralio.fragments;

import android.content.Intent;
import android.view.View;

import com.miralio.MiraLioApplication;

/**
 * Custom {@link android.view.View.OnClickListener} implementation that is used
 * for play button in the {@link aveTVBroadcastViewFragment}. It opens the
 * stream in the full-screen video activity.
 * 
 */
final class TVPlayClickListener implements View.OnClickListener {

	final private aveTVBroadcastViewFragment tvFragment;

	TVPlayClickListener(aveTVBroadcastViewFragment tvFragment) {
		super();

		this.tvFragment = tvFragment;
	}

	@Override
	public final void onClick(View view) {
		tvFragment.progressDialog.show();
		try {
			// The class is found from the application's activities package at run time. A
			// ClassNotFoundException is only printed, and the dialog shown above is not dismissed
			// here.
			Class<?> activityClass = Class.forName(MiraLioApplication.activitiesPackage + ".aveFullScreenVideo");
			Intent intent = new Intent(tvFragment.getActivity(), activityClass);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("jObj", aveTVBroadcastViewFragment.broadcastJson.toString());
			tvFragment.getActivity().startActivity(intent);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
}
