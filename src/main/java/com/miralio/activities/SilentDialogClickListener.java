/*
 * Dialog button handler with an empty click method, so its button only closes the dialog as
 * AlertDialog buttons do by default.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class SilentDialogClickListener implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   SilentDialogClickListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
