/*
 * Dialog button handler for the map's navigation prompt; a click cancels the dialog, which also
 * fires any cancel listener set on it before dismissing.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
   final MapWebChromeClient chromeClient;

   CancelDialogClickListener(MapWebChromeClient chromeClient) {
      this.chromeClient = chromeClient;
   }

   @Override
   public final void onClick(DialogInterface dialog, int id) {
      dialog.cancel();
   }
}
