package com.miralio.activities;

import android.content.DialogInterface;

final class LoadIntroScreenClickListener implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   LoadIntroScreenClickListener(aveNavigationActivity activity1) {
      this.activity = activity1;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      (new IntroScreenTask(this)).execute(new Void[0]);
   }
}
