package com.miralio.activities;

import android.content.DialogInterface;

final class PushMessageCancelListener implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   PushMessageCancelListener(aveNavigationActivity activity1) {
      this.activity = activity1;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
