/*
 * Each tab gets one instance, built with that tab's intent, screen id, screen type, login flag and
 * index. On a tap it loads the screen's JSON through MainActivity's contentHelper, fills the
 * intent passed in at construction in place, and then switches mainTabHost to the index.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miralio.MiraLioApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A tab tap: the tab's intent gets its screen's JSON (a call-now item dials instead, and a
 * login-protected one goes to UserLogin while nobody is logged in), then the tab is shown.
 */
final class MainActivityTabClickListener implements View.OnClickListener {
	final MainActivity activity;
	final Intent intent;
	final int screenId;
	final String screenType;
	final Boolean isLoginActive;
	final int index;

	MainActivityTabClickListener(MainActivity activity, Intent intent, int screenId, String screenType, Boolean isLoginActive, int index) {
		this.activity = activity;
		this.intent = intent;
		this.screenId = screenId;
		this.screenType = screenType;
		this.isLoginActive = isLoginActive;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		JSONObject jObj;
		// The loader is chosen by screenType; every call passes the id as a string, true, and
		// whether the network is connected at that moment.
		if (screenType.equals("aveYoutubeView")) {
			jObj = activity.contentHelper.getJSONFromLight(activity.appContext, String.valueOf(screenId), true, activity.networkHelper.isConnected());
		} else if (screenType.equals("aveMP3View")) {
			jObj = activity.contentHelper.getJSONFromLightForMp3(activity.appContext, String.valueOf(screenId), true, activity.networkHelper.isConnected());
		} else {
			jObj = activity.contentHelper.getJSONFromLocalByID(activity.appContext, String.valueOf(screenId), true, activity.networkHelper.isConnected());
		}
		if (screenType.equals("aveCallNowView")) {
			try {
				// The number is read from the JSON just loaded. A JSON null becomes the text
				// "null" and dials nothing, and a missing key throws JSONException, which is
				// printed.
				if (jObj.getString("phoneNumber") != null && !jObj.getString("phoneNumber").equals("null")) {
					activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + jObj.getString("phoneNumber"))));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Call-now tabs never change the current tab, whether or not a number was dialled.
			return;
		}
		intent.putExtra("screenId", screenId);
		intent.putExtra("jObj", jObj.toString());
		if (isLoginActive && !MiraLioApplication.getUserLoginStatus()) {
			// The login screen gets the original screen type plus classicMenu, while screenId and
			// jObj were already added above.
			intent.putExtra("classicMenu", "true");
			intent.putExtra("screenType", screenType);
			intent.setClass(activity.appContext, UserLogin.class);
		}
		activity.mainTabHost.setCurrentTab(index);
	}
}
