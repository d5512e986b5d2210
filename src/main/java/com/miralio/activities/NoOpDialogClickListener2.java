package com.miralio.activities;

import android.content.DialogInterface;

final class NoOpDialogClickListener2 implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   NoOpDialogClickListener2(aveNavigationActivity activity1) {
      this.activity = activity1;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
   }
}
