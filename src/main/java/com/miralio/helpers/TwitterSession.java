/*
 * Keeps the user's access token and secret in the "MiraLio_Preferences" shared preferences and
 * builds twitter4j clients from them. storeAccessToken writes the two entries that getUserToken
 * and getTwitter read later. Every session built with any context sees the same stored values.
 */
package com.miralio.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The user's Twitter sign-in: the access token that AuthorizationActivity stores, and a Twitter
 * that acts with it. twitter4j's settings take the app's consumer key and the Twitter addresses
 * under the app's server.
 */
public class TwitterSession {

	private final Context context;
	private final SharedPreferences preferences;

	public TwitterSession(Context context) {
		this.context = context;
		preferences = context.getSharedPreferences("MiraLio_Preferences", Context.MODE_PRIVATE);
	}

	/**
	 * Returns the builder unbuilt so callers can add settings before build. Paths are appended
	 * directly to twitterUrl, so the base must end with "/" to give, for example, base + "1.1/"
	 * for REST.
	 */
	public static ConfigurationBuilder configuration(Context context) {
		String twitterUrl = MiraLioApplication.twitterUrl;
		return new ConfigurationBuilder()
				.setOAuthConsumerKey(context.getString(R.string.twitter_consumer_key))
				.setOAuthConsumerSecret(context.getString(R.string.twitter_consumer_secret))
				.setRestBaseURL(twitterUrl + "1.1/")
				.setOAuthRequestTokenURL(twitterUrl + "oauth/request_token")
				.setOAuthAuthorizationURL(twitterUrl + "oauth/authorize")
				.setOAuthAccessTokenURL(twitterUrl + "oauth/access_token")
				.setOAuth2TokenURL(twitterUrl + "oauth2/token");
	}

	/** The stored access token, or null before the user has authorized the app. */
	public String getUserToken() {
		return preferences.getString("twitterToken", null);
	}

	public Twitter getTwitter() {
		// Builds a new client on each call. Call it only after getUserToken returns non-null, as
		// TwitterFollowMenuListener does.
		return new TwitterFactory(configuration(context).build()).getInstance(
				new AccessToken(getUserToken(), preferences.getString("twitterTokenSecret", null)));
	}

	public void storeAccessToken(AccessToken token) {
		// apply writes to disk in the background but updates the in-memory preferences at once, so
		// getUserToken sees the new token right away.
		preferences.edit().putString("twitterToken", token.getToken())
				.putString("twitterTokenSecret", token.getTokenSecret()).apply();
	}
}
