/*
 * Sign-in callback for the social share bar on the RSS content screen. Back, cancel and error
 * events are only logged; on success the view's link is posted as a status update reported to a
 * ShareResultListener, and for the mail provider an email chooser is opened as well.
 */
package com.miralio.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthError;

final class ShareAuthListener implements DialogListener {
   final aveRSSContentView view;

   ShareAuthListener(aveRSSContentView view) {
      this.view = view;
   }

   /**
    * The byte argument is ignored; this constructor just delegates to the one-argument form.
    */
   ShareAuthListener(aveRSSContentView view, byte unused) {
      this(view);
   }

   @Override
   public final void onBack() {
      Log.d("Share-Bar", "Dialog Closed by pressing Back Key");
   }

   @Override
   public final void onCancel() {
      Log.d("Share-Bar", "Authentication Cancelled");
   }

   @Override
   public final void onComplete(Bundle values) {
      Log.d("Share-Bar", "Authentication Successful");
      String providerName = values.getString("provider");
      Log.d("Share-Bar", "Provider Name = " + providerName);
      this.view.socialAuthAdapter.updateStatus(this.view.link, new ShareResultListener(this.view, (byte)0), true);
      if(providerName.equalsIgnoreCase("share_mail")) {
         Intent intent = new Intent("android.intent.action.SEND");
         // The mail uses the view's title as subject and as chooser title, with the link as its
         // body.
         intent.setType("plain/text");
         intent.putExtra("android.intent.extra.SUBJECT", this.view.title);
         intent.putExtra("android.intent.extra.TEXT", this.view.link);
         this.view.startActivity(Intent.createChooser(intent, this.view.title));
      }

   }

   @Override
   public final void onError(SocialAuthError error) {
      error.printStackTrace();
      Log.d("Share-Bar", String.valueOf(error.getMessage()));
   }
}
