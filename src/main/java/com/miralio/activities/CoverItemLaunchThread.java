/*
 * Runs off the UI thread to open the screen behind a tapped cover item. It resolves the activity
 * class from the item's title under activitiesPackage, fetches that screen's JSON through one of
 * three jsonHelper loaders chosen by the title, and passes the JSON and the screen ID as extras.
 * The finally block dismisses the progress dialog that CoverViewItemListener showed, on every exit
 * path including the early return when the class is missing.
 */
package com.miralio.activities;

import android.content.Intent;

import com.miralio.MiraLioApplication;

final class CoverItemLaunchThread extends Thread {
    final CoverViewItemListener listener;
    final int position;

    CoverItemLaunchThread(CoverViewItemListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void run() {

        try
        {
            Class cls = null;
            try {
                // titles[position] holds the screenType from the cover JSON, so it must equal a
                // class simple name in activitiesPackage; otherwise the thread stops here.
                cls = Class
                        .forName(MiraLioApplication.activitiesPackage + "."
                                + listener.coverView.titles[position]);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
                return;
            }

            Intent launchNextActivity = new Intent(
                    listener.coverView.context, cls);
            String jsonData = "";

            // YouTube and MP3 screens use their own loaders and every other type is read by ID;
            // all three receive the screen ID as a string, true, and the current connectivity
            // state.
            if (listener.coverView.titles[position]
                    .equals("aveYoutubeView")) {
                jsonData = listener.coverView.jsonHelper
                        .getJSONFromLight(
                                listener.coverView.context,
                                String.valueOf(listener.coverView.itemIndices[position]),
                                true, listener.coverView.networkHelper.isConnected()).toString();
            } else if (listener.coverView.titles[position]
                    .equals("aveMP3View")) {
                jsonData = listener.coverView.jsonHelper
                        .getJSONFromLightForMp3(
                                listener.coverView.context,
                                String.valueOf(listener.coverView.itemIndices[position]),
                                true, listener.coverView.networkHelper.isConnected()).toString();
            } else {
                jsonData = listener.coverView.jsonHelper
                        .getJSONFromLocalByID(
                                listener.coverView.context,
                                String.valueOf(listener.coverView.itemIndices[position]),
                                true,listener.coverView.networkHelper.isConnected()).toString();
            }

            launchNextActivity.putExtra("jObj", jsonData);
            launchNextActivity.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            launchNextActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            launchNextActivity.putExtra("screenId",
                    listener.coverView.itemIndices[position]);
            // Counts one inner navigation step on the app object just before the next screen
            // starts.
            listener.coverView.app.addInnerStep(1);
            listener.coverView.context.startActivity(launchNextActivity);


        } finally {

            if (listener.coverView.progressDialog != null
                    && listener.coverView.progressDialog.isShowing()) {
                listener.coverView.progressDialog.dismiss();
            }
        }
    }
}
