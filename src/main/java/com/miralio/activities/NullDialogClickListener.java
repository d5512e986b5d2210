/*
 * Dialog button handler with an empty click method; the button adds no action of its own, and
 * AlertDialog buttons still close the dialog.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class NullDialogClickListener implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   NullDialogClickListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
