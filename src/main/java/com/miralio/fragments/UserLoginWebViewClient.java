/*
 * Drives the login web pages bundled in assets. http and https URLs load in the web view itself,
 * while the bare words register, resetpassword and login open the matching local page with
 * settings from MiraLioApplication in its query string. guest and back act directly. A success URL
 * is parsed for the login result, which is stored before any waiting screen replaces the login
 * fragment, and anything else is sent to an outside app. The fragment's progress dialog is shown,
 * cancelable, on each page start and dismissed when the page finishes.
 */
package com.miralio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

/**
 * 
 * Custom {@link android.webkit.WebViewClient} implementation that is used for
 * webView in the loginFragment.
 * 
 */
final class UserLoginWebViewClient extends WebViewClient {

	final private UserLoginFragment loginFragment;

	UserLoginWebViewClient(UserLoginFragment loginFragment) {
		super();

		this.loginFragment = loginFragment;
	}

	@Override
	public final void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public final void onPageFinished(WebView view, String url) {
		loginFragment.progressDialog.dismiss();
	}

	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		loginFragment.progressDialog.setCancelable(true);
		loginFragment.progressDialog.show();
	}

	@Override
	public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		return super.shouldInterceptRequest(view, url);
	}

	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning false lets the web view load remote pages itself. Every other branch returns
		// true at the end, so the web view never loads these words or other schemes itself.
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		}
		else if (url.startsWith("register")) { // Go to Registration Page.
			// Each local page opens only when online. When offline, the dialog is closed, a toast
			// is shown, and the current page stays.
			if (loginFragment.networkHelper.isConnected()) {
				// Values are joined in unencoded, except email and password on the sign-in page,
				// which go through Uri.encode. filePath climbs from the asset folder to the app's
				// private files directory.
				loginFragment.webView
						.loadUrl("file:///android_asset/html/login/sign-up.html?filePath=../../data/data/"
								+ loginFragment.getActivity().getPackageName()
								+ "/files/&profileItemsURL="
								+ MiraLioApplication.profileItemsURL
								+ "&udid="
								+ MiraLioApplication.getDeviceIdentifier()
								+ "&key="
								+ loginFragment.getResources().getString(R.string.reg_key)
								+ "&registerURL="
								+ MiraLioApplication.registerURL
								+ "&accountEmail="
								+ MiraLioApplication.getUsername()
								+ "&lang="
								+ MiraLioApplication.getDeviceLang().toUpperCase());
			} else {

				loginFragment.progressDialog.dismiss();
				Toast.makeText(
						loginFragment.getActivity().getApplicationContext(),
						loginFragment.getResources().getString(
								R.string.please_check_your_internet_connection), Toast.LENGTH_LONG)
						.show();
			}
		} else if (url.startsWith("resetpassword")) { // Reset Password Page.
			if (loginFragment.networkHelper.isConnected()) {
				loginFragment.webView
						.loadUrl("file:///android_asset/html/login/reset-password.html?filePath=../../data/data/"
								+ loginFragment.getActivity().getPackageName()
								+ "/files/&forgotPassURL="
								+ MiraLioApplication.forgotPassURL
								+ "&accountEmail="
								+ MiraLioApplication.getUsername()
								+ "&lang="
								+ MiraLioApplication.getDeviceLang().toUpperCase());
			} else {
				loginFragment.progressDialog.dismiss();
				Toast.makeText(
						loginFragment.getActivity().getApplicationContext(),
						loginFragment.getResources().getString(
								R.string.please_check_your_internet_connection), Toast.LENGTH_LONG)
						.show();
			}
		} else if (url.startsWith("login")) { // Go to Log in Page.
			if (loginFragment.networkHelper.isConnected()) {
				loginFragment.webView
						.loadUrl("file:///android_asset/html/login/sign-in.html?filePath=../../data/data/"
								+ loginFragment.getActivity().getPackageName()
								+ "/files/&loginURL="
								+ MiraLioApplication.loginURL
								+ "&logoURL="
								+ MiraLioApplication.getLogoURL()
								+ "&udid="
								+ MiraLioApplication.getDeviceIdentifier()
								+ "&email="
								+ Uri.encode(MiraLioApplication.getUserLoginMail())
								+ "&password="
								+ Uri.encode(MiraLioApplication.getUserLoginPass())
								+ "&registration="
								+ MiraLioApplication.getUserLoginRegistrationActive()
								+ "&accountEmail="
								+ MiraLioApplication.getUsername()
								+ "&lang="
								+ MiraLioApplication.getDeviceLang().toUpperCase());
			} else {
				loginFragment.progressDialog.dismiss();
				Toast.makeText(
						loginFragment.getActivity().getApplicationContext(),
						loginFragment.getResources().getString(
								R.string.please_check_your_internet_connection), Toast.LENGTH_LONG)
						.show();
			}
		} else if (url.startsWith("guest")) { // Log in as a guest.
			// A guest login is an empty role, and the current page does not change.
			loginFragment.app.setUserRole("");
			Toast.makeText(loginFragment.getActivity().getApplicationContext(),
					loginFragment.getResources().getString(R.string.empty_role_message),
					Toast.LENGTH_LONG).show();
		} else if (url.startsWith("back")) { // Go back
											// previous page.
			loginFragment.webView.stopLoading();
			// Loading is stopped first, and goBack runs only when there is history, so on the
			// first page back does nothing.
			if (loginFragment.webView.canGoBack()) {
				loginFragment.webView.goBack();
			}

		} else if (url.startsWith("file:///android_asset/html/login/success")) { // Login
																				// Successful
			String tmpUrl = url.toString().replace(
					"file:///android_asset/html/login/success?email=", "");
			// Parameters must come in the order email, pass, rememberme, roleID. Splitting happens
			// before decoding, so an encoded & in a value survives: the tail
			// "u1&pass=p%26w&rememberme=true&roleID=5" gives email "u1", pass "p&w", rememberme
			// "true" and roleID "5".
			String email = Uri.decode(tmpUrl.split("&pass=")[0]);
			String pass = Uri.decode(tmpUrl.split("&pass=")[1].split("&rememberme=")[0]);
			String rememberme = tmpUrl.split("&pass=")[1].split("&rememberme=")[1].split("&roleID=")[0];
			String roleID = tmpUrl.split("&pass=")[1].split("&rememberme=")[1].split("&roleID=")[1];

			loginFragment.app.setUserLoginMail(email);
			loginFragment.app.setUserRole(roleID);

			// parseBoolean is true only for "true" in any letter case. Otherwise the stored
			// password is cleared, so only a remembered login keeps it.
			if (Boolean.parseBoolean(rememberme)) {
				loginFragment.app.setUserLoginPass(pass);
			} else {
				loginFragment.app.setUserLoginPass("");
			}

			// Login state is fully stored before the waiting screen replaces the login fragment in
			// frame_container.
			loginFragment.app.setUserLoginStatus(loginFragment.getActivity(), true);
			// Show the screen that waited for the login, if any.
			if (loginFragment.screenFragment != null) {
				loginFragment.getFragmentManager().beginTransaction()
						.replace(R.id.frame_container, loginFragment.screenFragment).commit();
			}
		} else {
			// launch in browser.
			Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Other schemes go to whatever app handles them. If none does, the error is only
			// logged and the page stays.
			try {
				loginFragment.startActivity(openUrlIntent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

}
