/*
 * Button handler for aveNavigationActivity with an empty onClick, so pressing the button only
 * triggers the dialog's own default handling.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class PushMessageCancelListener implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   PushMessageCancelListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
