/*
 * Stand-in for com.google.android.gms.ads.AdListener of the Google Mobile Ads SDK, which no
 * registry serves (in this pre-v20 form). Written from the app's caller (InterstitialAdListener)
 * and the stand-in InterstitialAd that calls it.
 */
package com.google.android.gms.ads;

/**
 * Told of the life of an ad. Every method does nothing unless overridden.
 */
public abstract class AdListener {

	/** The ad has finished loading. */
	public void onAdLoaded() {
	}

	/** The ad could not load; errorCode tells why. */
	public void onAdFailedToLoad(int errorCode) {
	}

	/** The user closed the ad and is back in the app. */
	public void onAdClosed() {
	}

	/** The ad sent the user out of the app. */
	public void onAdLeftApplication() {
	}
}
