/*
 * Opens the screen behind one tapped list row on a worker thread. It reads the row's screen id,
 * type and login flag from the listMenu arrays, resolves the type to an activity class, and loads
 * that screen's JSON with a loader chosen by type. It then starts the activity, or the login
 * screen in its place. A call-now row opens the phone dialer instead. On every exit the finally
 * block dismisses the list's progress dialog if it is showing.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;

import com.miralio.MiraLioApplication;

import org.json.JSONException;
import org.json.JSONObject;

final class ListItemLaunchThread extends Thread
{
   final int position;
   final ListMenuItemClickListener itemClick;

   ListItemLaunchThread(final ListMenuItemClickListener itemClick, final int itemPosition)
   {
      this.itemClick = itemClick;
      position = itemPosition;
   }

   @Override
   public final void run()
   {
      try
      {
         int screenId = itemClick.listMenu.screenIds[position];
         // A screen id of -1 marks a row with no target screen; returning here still runs the
         // finally block, so the dialog is dismissed.
         if(screenId == -1) return;
         
         String className = itemClick.listMenu.screenTypes[position];

         Class screenClass = null;
         try
         {
        	// If the class is not found, the tap opens nothing.
        	screenClass = Class.forName(MiraLioApplication.activitiesPackage + "." + className);
         }
         catch(ClassNotFoundException e) {
            e.printStackTrace();
            return;
         }
         Intent intent = new Intent(itemClick.listMenu, screenClass);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         
         JSONObject jObj = null;
         // YouTube and MP3 screens have their own loaders, and every other type is read by id.
         // Each call gets the screen id as a string and the current connection state.
         if(className.equals("aveYoutubeView")) {
             jObj = itemClick.listMenu.jsonHelper.getJSONFromLight(itemClick.listMenu.context, String.valueOf(screenId), true, itemClick.listMenu.connectionDetector.isConnected());
           }
           else if(className.equals("aveMP3View")) {
        	   jObj = itemClick.listMenu.jsonHelper.getJSONFromLightForMp3(itemClick.listMenu.context, String.valueOf(screenId), true, itemClick.listMenu.connectionDetector.isConnected());
           }
           else {
             jObj = itemClick.listMenu.jsonHelper.getJSONFromLocalByID(itemClick.listMenu.context, String.valueOf(screenId), true, itemClick.listMenu.connectionDetector.isConnected());
           }
         // The screen's JSON travels to the target activity as a string extra.
         intent.putExtra("jObj", jObj.toString());
         // A call-now row never opens its own activity. The dialer starts only if phoneNumber
         // holds something other than the text "null", and the method returns either way.
         if(className.equals("aveCallNowView")) {
           try {
             if(jObj.getString("phoneNumber") != null && !jObj.getString("phoneNumber").equals("null")) {
               Intent dialIntent = new Intent("android.intent.action.DIAL");
               dialIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
               dialIntent.setData(Uri.parse("tel:" + jObj.getString("phoneNumber")));
               itemClick.listMenu.context.startActivity(dialIntent);
             }
             return;
           }
           catch(JSONException e) {
             e.printStackTrace();
             return;
           }
         }

         intent.putExtra("screenId", screenId);
         // The tab bar is marked inactive and the inner step count rises by one before either
         // launch below, including the redirect to login.
         itemClick.listMenu.application.setTabActive(itemClick.listMenu, false);
         itemClick.listMenu.application.addInnerStep(1);
         // A row needing login while no user is logged in keeps the same intent but retargets it
         // to UserLogin, adding the screen type to the id and JSON already attached.
         if(itemClick.listMenu.loginRequired[position]) {
           if(MiraLioApplication.getUserLoginStatus()) {
        	   itemClick.listMenu.startActivity(intent);
           }
           else {
        	   intent.putExtra("screenType", className);
        	   intent.setClass(itemClick.listMenu.context, UserLogin.class);
        	   itemClick.listMenu.startActivity(intent);
           }
         }
         else {
        	 itemClick.listMenu.startActivity(intent);
         }
        
      }
      finally {
    	  // This runs on every exit path, including the early returns and any exception.
    	  if(itemClick.listMenu.progressDialog != null) {
    	        if(itemClick.listMenu.progressDialog.isShowing()) {
    	        	itemClick.listMenu.progressDialog.dismiss();
    	        }
    	        
    	      }
      }
   }
}
