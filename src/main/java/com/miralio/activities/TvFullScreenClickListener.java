/*
 * Opens aveFullScreenVideo from the TV screen, showing progressDialog first and passing
 * AveActivity.screenJson as the "jObj" extra.
 */
package com.miralio.activities;

import android.content.Intent;
import android.view.View;

final class TvFullScreenClickListener implements android.view.View.OnClickListener {

    TvFullScreenClickListener(aveTvBroadcastView view) {
        tvView = view;
    }

    final aveTvBroadcastView tvView;

    @Override
    public final void onClick(View view) {
        tvView.progressDialog.show();
        try {
            // The activity class is resolved by name under activitiesPackage; if it is missing,
            // only a stack trace is printed and progressDialog stays shown.
            Class activityClass = Class.forName((new StringBuilder(String.valueOf(tvView.app.activitiesPackage))).append(".aveFullScreenVideo").toString());
            Intent intent = new Intent(tvView, activityClass);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("jObj", AveActivity.screenJson.toString());
            tvView.context.startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
