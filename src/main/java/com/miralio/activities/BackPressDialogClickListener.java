/*
 * Dialog button handler that treats a click on any button as a back press on the given activity,
 * whichever button was hit.
 */
package com.miralio.activities;

import android.app.Activity;
import android.content.DialogInterface;

final class BackPressDialogClickListener implements DialogInterface.OnClickListener {
   final Activity activity;

   BackPressDialogClickListener(Activity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.activity.onBackPressed();
   }
}
