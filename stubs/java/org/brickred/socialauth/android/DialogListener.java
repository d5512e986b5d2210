/*
 * Stand-in for org.brickred.socialauth.android.DialogListener of socialauth-android, which no
 * registry serves. Written from the app's caller (ShareAuthListener) and the stand-in
 * SocialAuthAdapter that calls it.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;

/** Told how a share-bar provider's sign-in ended. */
public interface DialogListener {

	/** Signed in; the bundle's "provider" names the provider ("share_mail" for e-mail). */
	void onComplete(Bundle values);

	void onError(SocialAuthError error);

	void onCancel();

	void onBack();
}
