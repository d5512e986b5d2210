/*
 * Stand-in for org.brickred.socialauth.android.SocialAuthListener of socialauth-android, which
 * no registry serves. Written from the app's caller (ShareResultListener).
 */
package org.brickred.socialauth.android;

/** Told the result of a call made for a provider, such as the status code of a post. */
public interface SocialAuthListener<T> {

	/**
	 * This stub declares no onError, unlike socialauth-android's listener, which also has
	 * onError(SocialAuthError) for a failed call.
	 */
	void onExecute(String provider, T result);
}
