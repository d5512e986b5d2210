/*
 * Dialog button handler whose click method is empty, so the button adds no action beyond the
 * dismissal AlertDialog buttons already perform.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class EmptyDialogClickListener implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   EmptyDialogClickListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
