/*
 * Handles a tap on a main list row on the UI thread. It reads the row's screen id and type from
 * the owner's parallel arrays, resolves the type to an activity class by name, and loads that
 * screen's JSON through the helper. It then either opens the dialer or starts the screen. Rows
 * whose id is -1 do nothing, and ListItemLoadThread runs the same steps off the UI thread.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;
import org.json.JSONObject;

final class ListItemClickHandler implements AdapterView.OnItemClickListener {
    final aveMainListView owner;

    ListItemClickHandler(aveMainListView listView) {
        owner = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject json = null;
        String screenType;

        // accountScreenIds, screenTypes and loginActiveFlags are read at the same index, so they
        // must stay aligned with adapter positions; -1 marks a row without data.
        final int screenId = owner.accountScreenIds[position];

        if (screenId != -1) {
            screenType = owner.screenTypes[position];
            Class<?> nextScreen = null;
            try {
                // The type is a simple class name, e.g. "aveMP3View" becomes activitiesPackage +
                // ".aveMP3View"; an unknown name logs the trace and ends the tap.
                nextScreen = Class.forName(owner.app.activitiesPackage + "."
                        + screenType);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }
            Intent intent = new Intent(owner, nextScreen);

            intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The loader depends on the type and gets the id as a string, e.g. screenId 42 on an
            // aveMP3View row calls getJSONFromLightForMp3 with "42".
            if (screenType.equals("aveYoutubeView")) {
                json = owner.helper.getJSONFromLight(owner.context,
                        String.valueOf(screenId), true,
                        owner.networkHelper.isConnected());
            } else if (screenType.equals("aveMP3View")) {
                json = owner.helper.getJSONFromLightForMp3(owner.context,
                        String.valueOf(screenId), true,
                        owner.networkHelper.isConnected());
            } else {
                json = owner.helper.getJSONFromLocalByID(owner.context, String.valueOf(screenId),
                        true, owner.networkHelper.isConnected());
            }

            intent.putExtra("jObj", json.toString());

            // if call now view make call.
            if (screenType.equals("aveCallNowView")) {
                // A call-now row opens only the dialer, and only when phoneNumber is not the text
                // "null"; a missing key logs a JSONException and nothing opens.
                try {
                    if (!json.getString("phoneNumber").equals(null)
                            && !json.getString("phoneNumber").equals("null")) {
                        Intent callintent = new Intent(Intent.ACTION_DIAL);
                        callintent
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        callintent.setData(Uri.parse("tel:"
                                + json.getString("phoneNumber")));
                        owner.context.startActivity(callintent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                intent.putExtra("screenId", screenId);
                // Tab state and the inner step count change before the login check, so they are
                // updated even when the login screen is shown instead.
                owner.app.setTabActive(owner, false);
                owner.app.addInnerStep(1);
                // A login-only row with no logged-in user goes to UserLogin instead, carrying
                // screenType along with jObj and screenId.
                if (owner.loginActiveFlags[position]) {
                    if (!owner.app.getUserLoginStatus()) {
                        intent.putExtra("screenType",
                                owner.screenTypes[position]);
                        intent.setClass(owner.context, UserLogin.class);
                    }
                }
                owner.startActivity(intent);

            }

        }
    }
}
