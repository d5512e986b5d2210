/*
 * Background task started from the intro message dialog that opens the screen the activity's
 * introMessage JSON points to. onPreExecute prepares a non-cancelable spinner dialog on the
 * activity, doInBackground builds and starts the target activity, and onPostExecute dismisses that
 * dialog. The screen type names a class in this package, the screen id travels as the int extra
 * screenId, and, when online, the screen content travels as the JSON string extra jObj. A call-now
 * screen type opens the phone dialer instead of the built intent.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

final class IntroScreenTask extends AsyncTask<Void, Void, Void> {
   final LoadIntroScreenClickListener listener;

   IntroScreenTask(LoadIntroScreenClickListener listener) {
      super();
      this.listener = listener;
   }

   @Override
   protected final Void doInBackground(Void... unused) {
      try {
         // introMessageScreenType must be a simple class name in com.miralio.activities such as
         // aveYoutubeView; an unknown name throws ClassNotFoundException, which is logged and
         // starts nothing.
         Class loadedClass = Class.forName("com.miralio.activities." + listener.activity.introMessage.getString("introMessageScreenType"));
         Intent startActivityIntent = new Intent(listener.activity.context, loadedClass);
         startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
         startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         startActivityIntent.putExtra("screenId", Integer.parseInt(listener.activity.introMessage.getString("introMessageScreenID")));
         if(listener.activity.networkHelper.isConnected()) {
            // YouTube and MP3 screens load through their own helper methods, every other type
            // through getJSONFromLocalByID; each call receives the screen id and the current
            // connection state.
            JSONObject content = listener.activity.introMessage.getString("introMessageScreenType").equals("aveYoutubeView")?listener.activity.helper.getJSONFromLight(listener.activity.context, listener.activity.introMessage.getString("introMessageScreenID"), true, listener.activity.networkHelper.isConnected()):(listener.activity.introMessage.getString("introMessageScreenType").equals("aveMP3View")?listener.activity.helper.getJSONFromLightForMp3(listener.activity.context, listener.activity.introMessage.getString("introMessageScreenID"), true, listener.activity.networkHelper.isConnected()):listener.activity.helper.getJSONFromLocalByID(listener.activity.context, listener.activity.introMessage.getString("introMessageScreenID"), true, listener.activity.networkHelper.isConnected()));
            startActivityIntent.putExtra("jObj", content.toString());
         }

         if(listener.activity.introMessage.getString("introMessageScreenType").equals("aveCallNowView")) {
            try {
               // The number is read from the static AveActivity.screenJson, not from introMessage,
               // and must be present and not the literal text "null" before the dialer opens with
               // a tel: URI.
               if(AveActivity.screenJson.getString("phoneNumber") != null && !AveActivity.screenJson.getString("phoneNumber").equals("null")) {
                  Intent callIntent = new Intent("android.intent.action.DIAL");
                  callIntent.setData(Uri.parse("tel:" + AveActivity.screenJson.getString("phoneNumber")));
                  callIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                  listener.activity.context.startActivity(callIntent);
               }
            } catch (JSONException e) {
               e.printStackTrace();
            }
         } else {
            // Before the target screen starts, the tab is marked inactive and one inner navigation
            // step is recorded.
            listener.activity.application.setTabActive(listener.activity.context, false);
            listener.activity.application.addInnerStep(1);
            listener.activity.context.startActivity(startActivityIntent);
         }
      } catch (ClassNotFoundException e) {
         e.printStackTrace();
      } catch (JSONException e) {
         e.printStackTrace();
      }

      return null;
   }

   @Override
   protected final void onPostExecute(Void result) {
      super.onPostExecute(result);
      // Runs on the UI thread after doInBackground, so the spinner prepared in onPreExecute is
      // dismissed whichever path the background work took.
      listener.activity.progressDialog.dismiss();
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      listener.activity.progressDialog = new ProgressDialog(this.listener.activity, ProgressDialog.THEME_HOLO_DARK);
      listener.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      listener.activity.progressDialog.setMessage(listener.activity.getResources().getString(R.string.please_wait));
      listener.activity.progressDialog.setIndeterminate(true);
      listener.activity.progressDialog.setCancelable(false);
   }
}
