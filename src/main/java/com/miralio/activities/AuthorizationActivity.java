/*
 * Sets up the sign-in screen. It creates the WebView and the client that catches the callback,
 * builds a twitter4j client from TwitterSession's configuration, then starts the first
 * AuthorizationTask run. The fields are package-visible because the task and the WebView client
 * read and write them.
 */
package com.miralio.activities;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.miralio.helpers.TwitterSession;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.RequestToken;

/**
 * The user's Twitter sign-in (OAuth 1.0a): a request token, the authorization page in a WebView,
 * the verifier that the page's callback brings, then the access token, stored in TwitterSession
 * for the follow menu.
 */
public class AuthorizationActivity extends Activity {

	/** Where the authorization page sends the user back; the WebView catches it. */
	static final String CALLBACK_URL = "miralio://twitter-callback";

	Twitter twitter;
	/**
	 * Set by the first task run and read by the second one to exchange the verifier, so both runs
	 * must share this activity instance.
	 */
	RequestToken requestToken;
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		setContentView(webView);
		webView.setWebViewClient(new AuthorizationWebViewClient(this));
		twitter = new TwitterFactory(TwitterSession.configuration(this).build()).getInstance();
		new AuthorizationTask(this).execute();
	}
}
