package com.miralio.fragments;

import android.content.Intent;
import android.net.Uri;

import com.miralio.MiraLioApplication;
import com.miralio.activities.UserLogin;

import org.json.JSONException;
import org.json.JSONObject;

	/**
	 * Start a new thread to launch next screen which is selected by user 
	 * */
	final class ItemLaunchThread extends Thread {
		final MainListItemClickListener listener;
		final int position;

		ItemLaunchThread(MainListItemClickListener listener, int position) {
			this.listener = listener;
			this.position = position;
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		@Override
		public final void run() {
			// The finally block dismisses the progress dialog on every exit, including exceptions.
			try {
				// Check - position has assigned to screen
				if (listener.fragment.screenIds[position] != -1) {

					// Get selected ScreenClass
					final String screenType = listener.fragment.screenTypes[position];
					Class classActivity = null;
					try {
						// Screen type names a class in activitiesPackage, for example
						// activitiesPackage + ".aveYoutubeView". If the class is not found,
						// the tap opens nothing.
						classActivity = Class
								.forName(MiraLioApplication.activitiesPackage + "."
										+ screenType);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
						return;
					}
					// Create new intent in order to launch chosen screen
					final Intent i = new Intent(listener.fragment.getActivity(),
							classActivity);
					i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					// setFlags replaces all flags, so only FLAG_ACTIVITY_NEW_TASK remains set.
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					// Default JSONArray
					JSONObject jsonObj = null;
					// Check - selected screen is Youtube Video Screen 
					//         we need to parse JSON of screen from light JSON
					if (screenType.equals("aveYoutubeView")) {
						jsonObj = listener.fragment.jsonHelper.getJSONFromLight(listener.fragment.getActivity(),
								String.valueOf(listener.fragment.screenIds[position]), true, listener.fragment.networkHelper
										.isConnected());
					// Otherwise check - selected screen is mp3 view
					} else if (screenType.equals("aveMP3View")) {
						jsonObj = listener.fragment.jsonHelper.getJSONFromLightForMp3(
								listener.fragment.getActivity(),
								String.valueOf(listener.fragment.screenIds[position]), true, listener.fragment.networkHelper
										.isConnected());
					// 		If it is not one of above screens, we need to parse
					//      current selected screens data from local json
					} else {
						jsonObj = listener.fragment.jsonHelper.getJSONFromLocalByID(listener.fragment.getActivity(),
								String.valueOf(listener.fragment.screenIds[position]), true, listener.fragment.networkHelper
										.isConnected());
					}
					// Put json data for selected screen as String
					i.putExtra("jObj", jsonObj.toString());
					
					// Check - selected screen is Call Now Screen
					//         It is not need application to open
					//         another activity for this purpose, 
					//         android phone app works better
					if (screenType.equals("aveCallNowView")) {
						try {
							// Open the dialer with the screen's phone number
							if (!"null".equals(jsonObj.getString("phoneNumber"))) {
								final Intent intent = new Intent(Intent.ACTION_DIAL);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setData(Uri.parse("tel:"
										+ jsonObj.getString("phoneNumber")));
								listener.fragment.getActivity().startActivity(intent);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						// Put selected screen id as extra into intent
						i.putExtra("screenId", listener.fragment.screenIds[position]);
						// Before a screen is launched, the tab is marked inactive and the inner
						// step is set to 1.
						listener.fragment.app.setTabActive(listener.fragment.getActivity(), false);
						listener.fragment.app.addInnerStep(1);
						// Check - screen requires login and user is not logged in
						if (listener.fragment.loginRequired[position]
								&& !MiraLioApplication.getUserLoginStatus()) {
							i.putExtra("screenType", screenType);
							i.setClass(listener.fragment.getActivity(), UserLogin.class);
						}

						listener.fragment.startActivity(i);
					}
				}
			} finally {
				if (listener.fragment.progressDialog != null && listener.fragment.progressDialog.isShowing())
					listener.fragment.progressDialog.dismiss();
			}
		}
	}
