/*
 * WebView chrome client for the map screen that turns a JavaScript alert into a yes/no navigation
 * prompt. The alert is confirmed at once, its text is split at the comma, and a Yes press hands
 * both strings to NavigateDialogClickListener while No cancels the dialog.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.miralio.mobi72817677156.R;

final class MapWebChromeClient extends WebChromeClient {
   final aveMapView mapView;

   MapWebChromeClient(aveMapView mapView) {
      super();
      this.mapView = mapView;
   }

   // The map page passes a "latitude,longitude" pair through alert() to offer navigation
   @Override
   public final boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
      // Confirming first releases the page's blocked alert() call, since the native dialog takes
      // the place of the default one.
      result.confirm();
      // For the message "45.5,-73.6", latitude becomes "45.5" and longitude "-73.6".
      String latitude = message.split(",", message.length())[0];
      String longitude = message.split(",", message.length())[1];

      AlertDialog.Builder builder = new AlertDialog.Builder(this.mapView);
      builder.setMessage(this.mapView.context.getString(R.string.navigate_msg)).setCancelable(true).setPositiveButton(this.mapView.context.getString(R.string.yes), new NavigateDialogClickListener(this, latitude, longitude)).setNegativeButton(this.mapView.context.getString(R.string.no), new CancelDialogClickListener(this));
      builder.create().show();
      return true;
   }
}
