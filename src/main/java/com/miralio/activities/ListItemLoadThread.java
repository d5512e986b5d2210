/*
 * Worker thread started by ListItemClickListener for one tapped row. It repeats the lookup, JSON
 * load and launch of ListItemClickHandler off the UI thread, so the helper's loading does not
 * block the list. It reads the row through the same parallel arrays of the listener's owner list.
 * On every path, early returns included, the finally block closes the progress dialog the listener
 * showed.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

final class ListItemLoadThread extends Thread {
    final ListItemClickListener owner;
    final int position;

    ListItemLoadThread(ListItemClickListener listener, int i) {
        owner = listener;
        position = i;
    }

    @Override
    public final void run() {
        try {
            JSONObject json = null;
            int screenId;
            String screenType;

            // A -1 id means the row has no data; the thread then goes straight to the finally
            // block.
            screenId = owner.owner.accountScreenIds[position];
            if (screenId != -1) {
                screenType = owner.owner.screenTypes[position];
                Class<?> nextScreen = null;
                try {
                    // An unresolvable type name logs and returns; the return still passes through
                    // finally, so the dialog is closed.
                    nextScreen = Class.forName(owner.owner.app.activitiesPackage
                            + "." + screenType);

                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    return;
                }
                Intent intent = new Intent(owner.owner, nextScreen);

                intent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // E.g. screenId 42 on an aveYoutubeView row calls getJSONFromLight with "42";
                // types other than these two use getJSONFromLocalByID.
                if (screenType.equals("aveYoutubeView")) {
                    json = owner.owner.helper.getJSONFromLight(owner.owner.context,
                            String.valueOf(screenId), true,
                            owner.owner.networkHelper.isConnected());
                } else if (screenType.equals("aveMP3View")) {
                    json = owner.owner.helper.getJSONFromLightForMp3(owner.owner.context,
                            String.valueOf(screenId), true,
                            owner.owner.networkHelper.isConnected());
                } else {

                    json = owner.owner.helper.getJSONFromLocalByID(owner.owner.context,
                            String.valueOf(screenId), true,
                            owner.owner.networkHelper.isConnected());
                }

                intent.putExtra("jObj", json.toString());

                // if call now view make call.
                if (screenType.equals("aveCallNowView")) {
                    // Call-now rows open only the dialer, and only when phoneNumber is not the
                    // text "null".
                    try {
                        if (!json.getString("phoneNumber").equals(null)
                                && !json.getString("phoneNumber").equals("null")) {
                            Intent callintent = new Intent(Intent.ACTION_DIAL);
                            callintent
                                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            callintent.setData(Uri.parse("tel:"
                                    + json.getString("phoneNumber")));
                            owner.owner.context.startActivity(callintent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    intent.putExtra("screenId", screenId);
                    owner.owner.app.setTabActive(owner.owner, false);
                    owner.owner.app.addInnerStep(1);
                    // With the login flag set and no user logged in, the intent is sent to
                    // UserLogin, keeping the extras already added.
                    if (owner.owner.loginActiveFlags[position]) {
                        if (!owner.owner.app.getUserLoginStatus()) {
                            intent.putExtra("screenType", screenType);
                            intent.setClass(owner.owner.context, UserLogin.class);
                        }
                    }

                    owner.owner.startActivity(intent);
                }
            }
        }

        finally {
            // progressdialog
            if (owner.owner.progressDialog != null && owner.owner.progressDialog.isShowing()) {
                // The null and isShowing checks skip the dismiss when the dialog was never shown,
                // as for rows without data, or was already cancelled.
                owner.owner.progressDialog.dismiss();
            }

        }
    }
}
