/*
 * Cancel listener that dismisses the dialog once it has been cancelled, for example by the back
 * key.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
   final aveNavigationActivity activity;

   DismissOnCancelListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      dialog.dismiss();
   }
}
