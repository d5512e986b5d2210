/*
 * Result callback for a share status update that shows a long toast naming the provider, with a
 * success message for status 200, 201 or 204 and a common error message for any other status.
 */
package com.miralio.activities;

import android.widget.Toast;

import com.miralio.mobi72817677156.R;

final class ShareResultListener implements org.brickred.socialauth.android.SocialAuthListener<Integer> {
   final aveRSSContentView view;

   private ShareResultListener(aveRSSContentView view) {
      this.view = view;
   }

   /**
    * Other classes create the listener through this constructor; the byte argument is ignored.
    */
   ShareResultListener(aveRSSContentView view, byte unused) {
      this(view);
   }

   @Override
   public final void onExecute(String providerName, Integer status) {
      if(status.intValue() == 200 || status.intValue() == 201 || status.intValue() == 204) {
         Toast.makeText(this.view, this.view.getResources().getString(R.string.entered_information_is_sent_successfully) + " " + providerName, Toast.LENGTH_LONG).show();
      } else {
         Toast.makeText(this.view, this.view.getResources().getString(R.string.common_error) + " " + providerName, Toast.LENGTH_LONG).show();
      }
   }
}
