/*
 * Dialog button handler that starts a new LoadPushScreenTask for the AveActivity on each click,
 * whichever button was pressed.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class LoadPushScreenClickListener implements DialogInterface.OnClickListener {
   final AveActivity activity;

   LoadPushScreenClickListener(AveActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      (new LoadPushScreenTask(this)).execute(new Void[0]);
   }
}
