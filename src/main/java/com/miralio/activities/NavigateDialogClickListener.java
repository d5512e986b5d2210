/*
 * Yes-button handler for the map navigation prompt that opens navigation to the stored coordinates
 * through a google.navigation URI, started from the map activity.
 */
package com.miralio.activities;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class NavigateDialogClickListener implements DialogInterface.OnClickListener {
   Intent intent;
   final String latitude;
   final String longitude;
   final MapWebChromeClient chromeClient;

   NavigateDialogClickListener(MapWebChromeClient chromeClient, String latitude, String longitude) {
      this.chromeClient = chromeClient;
      this.latitude = latitude;
      this.longitude = longitude;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id) {
      try {
         // Parsing through Float normalises the strings, so "45.50" is sent as 45.5; a non-numeric
         // value throws NumberFormatException before any activity starts, and that or no app
         // handling the URI is only logged.
         this.intent = new Intent("android.intent.action.VIEW", Uri.parse("google.navigation:q=" + Float.parseFloat(this.latitude) + "," + Float.parseFloat(this.longitude)));
         this.intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
         this.chromeClient.mapView.startActivity(this.intent);
      } catch (NumberFormatException | ActivityNotFoundException e) {
         e.printStackTrace();
      }

   }
}
