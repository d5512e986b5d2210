/*
 * Stand-in for com.google.android.gms.ads.AdRequest of the Google Mobile Ads SDK, which no
 * registry serves. Only what InterstitialAd.loadAd needs: a request built by its Builder.
 */
package com.google.android.gms.ads;

/**
 * A request for an ad. The stand-in request carries nothing.
 */
public final class AdRequest {

	private AdRequest() {
	}

	/**
	 * Builds an {@link AdRequest}.
	 */
	public static final class Builder {

		/** Starts an empty request. */
		public Builder() {
		}

		/** @return a new request */
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
