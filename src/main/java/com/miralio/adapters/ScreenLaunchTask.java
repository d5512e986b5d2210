/*
 * Opens the screen for a tapped menu entry as an AsyncTask. Before the background work it shows
 * the adapter's progress dialog, non-cancelable. In the background it resolves the entry's type to
 * an activity class, loads the screen's JSON, and starts that activity, the login screen or the
 * dialer. Afterwards it dismisses the dialog. All lookups use index position + startIndex into the
 * adapter's screenTypes, screenIds and loginRequired arrays.
 */
package com.miralio.adapters;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.miralio.MiraLioApplication;
import com.miralio.activities.UserLogin;

import org.json.JSONException;
import org.json.JSONObject;

final class ScreenLaunchTask extends AsyncTask<Void, Void, Void>
{
   final MenuItemClickListener launcher;

   ScreenLaunchTask(final MenuItemClickListener listener)
   {
      launcher =  listener;
   }

   @Override
   protected final Void doInBackground(Void... params)
   {
      Class screenClass = null;
      try
      {
        // If the class is not found, the tap opens nothing.
        screenClass = Class.forName("com.miralio.activities." + launcher.adapter.screenTypes[launcher.position + launcher.adapter.startIndex]);
      }
      catch(ClassNotFoundException e) {
        e.printStackTrace();
        // Returning null still leads to onPostExecute, so the dialog is dismissed.
        return null;
      }

      Intent intent = new Intent(launcher.adapter.context, screenClass);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("screenId", launcher.adapter.screenIds[launcher.position + launcher.adapter.startIndex]);
      JSONObject jObj = null;
      // YouTube and MP3 screens use their own loaders, and all other types load by id with the
      // current connection state.
      if(launcher.adapter.screenTypes[launcher.position + launcher.adapter.startIndex].equals("aveYoutubeView")) {
        jObj = launcher.adapter.jsonHelper.getJSONFromLight(launcher.adapter.context, new Integer(launcher.adapter.screenIds[launcher.position + launcher.adapter.startIndex]).toString(), true, launcher.adapter.connectionDetector.isConnected());
      }
      else if(launcher.adapter.screenTypes[launcher.position + launcher.adapter.startIndex].equals("aveMP3View")) {
        jObj = launcher.adapter.jsonHelper.getJSONFromLightForMp3(launcher.adapter.context, new Integer(launcher.adapter.screenIds[launcher.position + launcher.adapter.startIndex]).toString(), true, launcher.adapter.connectionDetector.isConnected());
      }
      else {
        jObj = launcher.adapter.jsonHelper.getJSONFromLocalByID(launcher.adapter.context, new Integer(launcher.adapter.screenIds[launcher.position + launcher.adapter.startIndex]).toString(), true, launcher.adapter.connectionDetector.isConnected());
      }
      intent.putExtra("jObj", jObj.toString());
      // A call-now entry starts the dialer only when phoneNumber holds something other than the
      // text "null". This branch leaves the tab state and inner steps unchanged.
      if(launcher.adapter.screenTypes[launcher.position + launcher.adapter.startIndex].equals("aveCallNowView")) {
        try {
          if(jObj.getString("phoneNumber") != null && !jObj.getString("phoneNumber").equals("null")) {
            Intent dialIntent = new Intent(Intent.ACTION_DIAL);
            dialIntent.setData(Uri.parse("tel:" + jObj.getString("phoneNumber")));
            launcher.adapter.context.startActivity(dialIntent);
          }
        }
        catch(JSONException e) {
          e.printStackTrace();
        }
      }
      else {
    	// Any other screen marks the tab bar inactive and adds one inner step before launching.
    	launcher.adapter.application.setTabActive(launcher.adapter.context, false);
        launcher.adapter.application.addInnerStep(1);
        // When login is needed and no user is logged in, the same intent is retargeted to
        // UserLogin with the screen type added.
        if(launcher.adapter.loginRequired[launcher.position + launcher.adapter.startIndex] && !MiraLioApplication.getUserLoginStatus()) {
          intent.putExtra("screenType", launcher.adapter.screenTypes[launcher.position + launcher.adapter.startIndex]);
          intent.setClass(launcher.adapter.context, UserLogin.class);
        }

        launcher.adapter.context.startActivity(intent);
      }

      return null;
   }

   @Override
   protected final void onPostExecute(Void result)
   {
      super.onPostExecute(result);
      // Runs on the UI thread once doInBackground returns, including its early return.
      launcher.adapter.progressDialog.dismiss();
   }

   @Override
   protected final void onPreExecute()
   {
      super.onPreExecute();
      // Shown on the UI thread before doInBackground starts; being indeterminate and
      // non-cancelable, it stays until onPostExecute dismisses it.
      launcher.adapter.progressDialog.setIndeterminate(true);
      launcher.adapter.progressDialog.setCancelable(false);
      launcher.adapter.progressDialog.show();
   }
}
