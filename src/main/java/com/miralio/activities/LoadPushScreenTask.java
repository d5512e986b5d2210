/*
 * Builds and starts the activity that a push message points to. The activity supplies the
 * launching intent with the string extras pushScreenType and pushScreenID, along with its network
 * helper, JSON helper, application and progressDialog. onPreExecute creates the dialog,
 * doInBackground resolves the screen class by name, adds the id and, when online, the screen's
 * JSON, then either dials a call-now number or starts the screen, and onPostExecute dismisses the
 * dialog. This task creates and dismisses the dialog but never calls show on it.
 */
package com.miralio.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Opens the screen named in the launching intent's push extras behind a non-cancelable wait
 * dialog.
 */
final class LoadPushScreenTask extends AsyncTask<Void, Void, Void> {
   /**
    * The activity whose intent, helpers and dialog the task reads.
    */
   final LoadPushScreenClickListener listener;

   LoadPushScreenTask(LoadPushScreenClickListener listener) {
      super();
      this.listener = listener;
   }

   @Override
   protected final Void doInBackground(Void... unused) {
      try {
         // "pushScreenType" must be a simple class name in the application's activity package. An
         // unknown name is logged and nothing opens.
         Class screenClass = Class.forName(MiraLioApplication.activitiesPackage + "." + listener.activity.getIntent().getStringExtra("pushScreenType"));
         // The intent is built before the call-now check, so for aveCallNowView it is filled in
         // but never started.
         Intent startActivityIntent = new Intent(listener.activity.context, screenClass);
         startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
         startActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         // "pushScreenID" must be a decimal integer string, e.g. "1234".
         startActivityIntent.putExtra("screenId", Integer.parseInt(listener.activity.getIntent().getStringExtra("pushScreenID")));
         // Offline, no "jObj" extra is attached. YouTube and MP3 screens use their own loaders.
         if(listener.activity.networkHelper.isConnected()) {
            // Every loader gets the id as the raw extra string rather than the parsed int,
            // together with true and a fresh connection check.
            JSONObject content = listener.activity.getIntent().getStringExtra("pushScreenType").equals("aveYoutubeView")?listener.activity.jsonHelper.getJSONFromLight(listener.activity.context, listener.activity.getIntent().getStringExtra("pushScreenID"), true, listener.activity.networkHelper.isConnected()):(listener.activity.getIntent().getStringExtra("pushScreenType").equals("aveMP3View")?listener.activity.jsonHelper.getJSONFromLightForMp3(listener.activity.context, listener.activity.getIntent().getStringExtra("pushScreenID"), true, listener.activity.networkHelper.isConnected()):listener.activity.jsonHelper.getJSONFromLocalByID(listener.activity.context, listener.activity.getIntent().getStringExtra("pushScreenID"), true, listener.activity.networkHelper.isConnected()));
            // The JSON is passed as a string extra, so the opened screen has to parse it again.
            startActivityIntent.putExtra("jObj", content.toString());
         }

         if(listener.activity.getIntent().getStringExtra("pushScreenType").equals("aveCallNowView")) {
            try {
               // org.json renders JSON null as the text "null", so that counts as no number. The
               // number comes from AveActivity.screenJson.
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
            // Before the screen starts, the tab is marked inactive and one inner step is added;
            // both happen only on the non-call path.
            listener.activity.application.setTabActive(listener.activity.context, false);
            listener.activity.application.addInnerStep(1);
            listener.activity.context.startActivity(startActivityIntent);
         }
      } catch (ClassNotFoundException ex) {
         // After an unknown class name the task still returns normally, so onPostExecute still
         // dismisses the dialog.
         ex.printStackTrace();
      }

      return null;
   }

   @Override
   protected final void onPostExecute(Void result) {
      super.onPostExecute(result);
      // The dialog is created in onPreExecute, which always runs first.
      listener.activity.progressDialog.dismiss();
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      // A new dialog is created on every run and replaces the activity's previous one; because it
      // cannot be cancelled, it stays up until onPostExecute.
      listener.activity.progressDialog = new ProgressDialog(listener.activity, ProgressDialog.THEME_HOLO_DARK);
      listener.activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
      listener.activity.progressDialog.setMessage(listener.activity.getResources().getString(R.string.please_wait));
      listener.activity.progressDialog.setIndeterminate(true);
      listener.activity.progressDialog.setCancelable(false);
   }
}
