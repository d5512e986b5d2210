/*
 * Stand-in for org.brickred.socialauth.android.SocialAuthAdapter of socialauth-android, which no
 * registry serves. Written from the app's caller (aveRSSContentView, ShareAuthListener). It
 * reaches no sign-in or sharing service: the share bar shows one button per provider; e-mail
 * completes at once with the provider "share_mail" (the app then opens the send chooser), while
 * Facebook and Twitter sign-in are not rebuilt and end in onError. So no provider is ever
 * signed in, and updateStatus has nobody to post to.
 */
package org.brickred.socialauth.android;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/** The share bar and the providers it offers. */
public class SocialAuthAdapter {

	/** The providers the app offers; the name is what the listener's bundle carries. */
	public enum Provider {
		FACEBOOK("facebook"), TWITTER("twitter"), EMAIL("share_mail");

		private final String name;

		Provider(String name) {
			this.name = name;
		}

		@Override
		public String toString() {
			return name;
		}
	}

	private final DialogListener listener;
	private final Map<Provider, Integer> icons = new LinkedHashMap<Provider, Integer>();

	public SocialAuthAdapter(DialogListener listener) {
		this.listener = listener;
	}

	/** Offers the provider on the share bar with the given icon. */
	public void addProvider(Provider provider, int iconResource) {
		icons.put(provider, iconResource);
	}

	/** The address the provider's sign-in returns to; the stand-in signs in nowhere, so it keeps none. */
	public void addCallBack(Provider provider, String callbackUrl) {
	}

	/** Fills the bar with one button per provider, in the order they were added. */
	public void enable(LinearLayout bar) {
		for (final Map.Entry<Provider, Integer> entry : icons.entrySet()) {
			ImageView button = new ImageView(bar.getContext());
			button.setImageResource(entry.getValue());
			button.setContentDescription(entry.getKey().toString());
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					signIn(entry.getKey());
				}
			});
			bar.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
	}

	private void signIn(Provider provider) {
		if (provider == Provider.EMAIL) {
			Bundle values = new Bundle();
			values.putString("provider", provider.toString());
			listener.onComplete(values);
		} else {
			listener.onError(new SocialAuthError(provider + " sign-in is not available in this build", null));
		}
	}

	/**
	 * Posts the message as a status to the signed-in provider (or to all of them): the result
	 * goes to the listener once per provider posted to. None is ever signed in here.
	 */
	public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAtOnce) {
	}
}
