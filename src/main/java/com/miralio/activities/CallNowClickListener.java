/*
 * Opens the phone dialer on the number stored under phoneNumber in the shared
 * AveActivity.screenJson when the attached view is clicked. If that value is the literal string
 * "null", the click does nothing, and a JSON error is only logged.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONException;

final class CallNowClickListener implements View.OnClickListener {
    final aveCallNowView callNowView;

    CallNowClickListener(aveCallNowView callNowView) {
        this.callNowView = callNowView;
    }

    @Override
    public void onClick(View v) {
        try {

            if (AveActivity.screenJson.getString("phoneNumber") != null
                    && !AveActivity.screenJson.getString("phoneNumber").equals("null")) {

                Intent intent = new Intent(
                        "android.intent.action.DIAL");

                // NEW_TASK lets the dial intent start from callNowView's context even when that
                // context is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.setData(Uri.parse("tel:"
                        + AveActivity.screenJson.getString("phoneNumber")));
                callNowView.context.startActivity(intent);

            }
        } catch (JSONException e) {


            e.printStackTrace();
        }

    }
}
