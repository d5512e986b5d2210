/*
 * Ad listener for the activity's interstitial ad that displays the ad as soon as it finishes
 * loading; the close, failure and leave-application callbacks do nothing.
 */
package com.miralio.activities;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {
   final AveActivity activity;

   InterstitialAdListener(AveActivity activity) {
      super();
      this.activity = activity;
   }

   @Override
   public final void onAdClosed() {
   }

   @Override
   public final void onAdFailedToLoad(int errorCode) {
   }

   @Override
   public final void onAdLeftApplication() {
   }

   /**
    * The isLoaded check ensures show() is only called once the interstitial actually holds an ad.
    */
   @Override
   public final void onAdLoaded() {
      if(this.activity.interstitialAd.isLoaded()) {
         this.activity.interstitialAd.show();
      }

   }
}
