/*
 * Stand-in for org.brickred.socialauth.android.SocialAuthError of socialauth-android, which no
 * registry serves. Written from the app's callers (ShareAuthListener, the stand-in
 * SocialAuthAdapter).
 */
package org.brickred.socialauth.android;

/** Why a provider's sign-in or call failed. */
public class SocialAuthError extends Exception {

	public SocialAuthError(String message, Exception cause) {
		super(message, cause);
	}
}
