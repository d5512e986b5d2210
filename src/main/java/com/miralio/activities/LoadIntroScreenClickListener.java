/*
 * Dialog button handler that, on any button click, starts a new IntroScreenTask, which reaches the
 * activity and its intro message through this listener's activity field.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class LoadIntroScreenClickListener implements DialogInterface.OnClickListener {
   final aveNavigationActivity activity;

   LoadIntroScreenClickListener(aveNavigationActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      (new IntroScreenTask(this)).execute(new Void[0]);
   }
}
