/*
 * Opens the screen behind a tapped row of aveMainListViewFragment. The fragment's screenIds,
 * screenTypes and loginRequired arrays are read in parallel by row position. The screen type names
 * an activity class found by reflection, and that screen's JSON, loaded by a helper chosen by
 * type, travels as a string extra. Call-now screens open the dialer instead. Other screens clear
 * the tab flag, add an inner step and start, going through UserLogin when a login is still needed.
 */
package com.miralio.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.miralio.MiraLioApplication;
import com.miralio.activities.UserLogin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * Custom {@link android.widget.AdapterView.OnItemClickListener}
 * implementation that is used for mainListFragment.
 * 
 */
final class MainListOfflineItemClickListener implements OnItemClickListener {

	final private aveMainListViewFragment mainListFragment;

	MainListOfflineItemClickListener(aveMainListViewFragment mainListFragment) {
		super();

		this.mainListFragment = mainListFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View v,
			int position, long id) {
		
		// An id of -1 marks a row with no screen, and tapping it does nothing.
		if (mainListFragment.screenIds[position] != -1) {

            String classFileName = mainListFragment.screenTypes[position];

            // Lookup the screen class file dynamically using reflection
            Class classFile = null;
            try {
                // For example, type aveMP3View loads activitiesPackage plus ".aveMP3View". An
                // unknown name is logged and the tap is dropped.
                classFile = Class.forName(MiraLioApplication.activitiesPackage + "." + classFileName);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            Intent intent = new Intent(mainListFragment.getActivity(), classFile);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            JSONObject jObj;

            if (classFileName.equals("aveYoutubeView")) {
                jObj = mainListFragment.jsonHelper.getJSONFromLight(mainListFragment.getActivity(), String.valueOf(mainListFragment.screenIds[position]), true,
                        mainListFragment.networkHelper.isConnected());
            } else if (classFileName.equals("aveMP3View")) {
                jObj = mainListFragment.jsonHelper.getJSONFromLightForMp3(mainListFragment.getActivity(), String.valueOf(mainListFragment.screenIds[position]),
                        true, mainListFragment.networkHelper.isConnected());
            } else {
                jObj = mainListFragment.jsonHelper.getJSONFromLocalByID(mainListFragment.getActivity(), String.valueOf(mainListFragment.screenIds[position]), true,
                        mainListFragment.networkHelper.isConnected());
            }

            // The JSON travels as a string, so the receiving screen must parse it again.
            intent.putExtra("jObj", jObj.toString());

            if (classFileName.equals("aveCallNowView")) {
                try {
                    // getString throws JSONException when phoneNumber is missing, and that is
                    // caught below. Neither that case nor the literal "null" opens anything.
                    if (jObj.getString("phoneNumber") != null
                            && !jObj.getString("phoneNumber").equals("null")) {
                        // ACTION_DIAL only fills in the dialer; the prepared screen intent is
                        // never started on this branch.
                        Intent intentCall = new Intent(Intent.ACTION_DIAL);
                        intentCall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentCall.setData(Uri.parse("tel:"
                                + jObj.getString("phoneNumber")));
                        mainListFragment.getActivity().startActivity(intentCall);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else {
                intent.putExtra("screenId", mainListFragment.screenIds[position]);

                mainListFragment.app.setTabActive(mainListFragment.getActivity(), false);
                mainListFragment.app.addInnerStep(1);

                if (mainListFragment.loginRequired[position] && (!MiraLioApplication.getUserLoginStatus()))
                {
                    // Screens that need a login go to the UserLogin activity first.
                    intent.putExtra("screenType", mainListFragment.screenTypes[position]);
                    // setClass swaps only the target, so UserLogin also receives jObj and
                    // screenId.
                    intent.setClass(mainListFragment.getActivity(), UserLogin.class);
                }

                mainListFragment.startActivity(intent);
            }
        }// screen end.
	}
}
