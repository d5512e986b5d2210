/*
 * Routes navigation inside the UserLogin WebView. Ordinary http and https URLs load in place,
 * while other URLs act as commands from the bundled login pages: register, resetpassword and login
 * load local asset pages with their endpoints and user data in the query string, guest and success
 * leave the login flow by starting login.intent, and back steps through the WebView history. Page
 * start and finish show and dismiss login's progress dialog, and any URL that matches no command
 * is handed to another app.
 */
package com.miralio.activities;

import android.annotation.SuppressLint;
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

final class LoginWebViewClient extends WebViewClient {
    final UserLogin login;

    LoginWebViewClient(UserLogin login) {
        this.login = login;
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view,
                                                      String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        login.progressDialog.dismiss();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        login.progressDialog.setCancelable(true);
        login.progressDialog.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("http:")
                && !url.startsWith("https:")) {
            // Prefix matching means any URL beginning with these words, such as register?x=1,
            // takes the branch; the order of tests does not matter because no command prefix
            // begins another.
            if (url.startsWith("register")) {
                // Each asset page needs the network, so when offline the dialog is dismissed, a
                // toast explains why, and the login screen closes instead of loading.
                if (login.networkHelper.isConnected()) {
                    //Register view page

                    login.webView
                            .loadUrl("file:///android_asset/html/login/sign-up.html?filePath=../../data/data/"
                                    + login.getPackageName()
                                    + "/files/&profileItemsURL="
                                    + MiraLioApplication.profileItemsURL
                                    + "&udid="
                                    + MiraLioApplication.getDeviceIdentifier()
                                    + "&key="
                                    + login.getResources().getString(
                                    R.string.reg_key)
                                    + "&registerURL="
                                    + MiraLioApplication.registerURL
                                    + "&accountEmail="
                                    + MiraLioApplication.getUsername() + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase());
                } else {
                    login.progressDialog.dismiss();
                    Toast.makeText(
                            login.getApplicationContext(),
                            login.getResources()
                                    .getString(
                                            R.string.please_check_your_internet_connection),
                            Toast.LENGTH_LONG).show();
                    login.finish();
                }

            } else if (url.startsWith("resetpassword")) {

                if (login.networkHelper.isConnected()) {
                    //Reset password View page

                    login.webView
                            .loadUrl("file:///android_asset/html/login/reset-password.html?filePath=../../data/data/"
                                    + login.getPackageName()
                                    + "/files/&forgotPassURL="
                                    + MiraLioApplication.forgotPassURL
                                    + "&accountEmail=" + MiraLioApplication.getUsername() + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase());
                } else {
                    login.progressDialog.dismiss();
                    Toast.makeText(
                            login.getApplicationContext(),
                            login.getResources()
                                    .getString(
                                            R.string.please_check_your_internet_connection),
                            Toast.LENGTH_LONG).show();
                    login.finish();
                }

            } else if (url.startsWith("login")) {
                if (login.networkHelper.isConnected()) {
                    // The stored email and password pass through Uri.encode so characters such as
                    // & or = in them cannot split the query string.
                    login.webView
                            .loadUrl("file:///android_asset/html/login/sign-in.html?filePath=../../data/data/"
                                    + login.getPackageName()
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
                                    + "&accountEmail=" + MiraLioApplication.getUsername() + "&lang=" + MiraLioApplication.getDeviceLang().toUpperCase());

                } else {
                    login.progressDialog.dismiss();
                    Toast.makeText(
                            login.getApplicationContext(),
                            login.getResources()
                                    .getString(
                                            R.string.please_check_your_internet_connection),
                            Toast.LENGTH_LONG).show();
                    login.finish();
                }
            } else if (url.startsWith("guest")) {
                // Close the web page and try to show last activity.
                login.app.setUserRole("");
                // The role is cleared first. If login.intent targets one of the four menu
                // activities it is started, and login closes unless classicMenu is set; any other
                // target is left through onBackPressed followed by finish.
                if (login.intent.getComponent().getClassName()
                        .equals(MiraLioApplication.activitiesPackage+".aveNavigationActivity")
                        || (login.intent.getComponent().getClassName()
                        .equals(MiraLioApplication.activitiesPackage+".MainActivity") || login.intent
                        .getComponent().getClassName()
                        .equals(MiraLioApplication.activitiesPackage+".SlidingMenu"))
                        || login.intent.getComponent().getClassName()
                        .equals(MiraLioApplication.activitiesPackage+".ListMenu")) {
                    login.startActivity(login.intent);

                    // With classicMenu the login screen stays in the back stack under the started
                    // activity.
                    if (!login.classicMenu) {
                        login.finish();
                    }
                } else {
                    login.onBackPressed();
                    login.finish();

                }

            } else if (url.startsWith("back")) {
                // Stop loading and go back in the WebView history if possible.
                login.webView.stopLoading();
                // With no history the command is still consumed and the current page stays.
                if (login.webView.canGoBack()) {
                    login.webView.goBack();
                }
            } else if (url.startsWith("file:///android_asset/html/login/success")) {
                // Data is received from WebView

                String[] splitSuccessURL = (url.toString())
                        .replace("file:///android_asset/html/login/success?email=",
                                "").split("&pass=");
                String userName = Uri.decode(splitSuccessURL[0]);
                String userPass = Uri.decode(splitSuccessURL[1].split("&rememberme=")[0]);
                String rememberMe = splitSuccessURL[1]
                        .split("&rememberme=")[1].split("&roleID=")[0];
                String roleID = splitSuccessURL[1]
                        .split("&rememberme=")[1].split("&roleID=")[1];

                login.app.setUserLoginMail(userName);
                login.app.setUserRole(roleID);

                // parseBoolean is true only for "true" in any letter case, so every other value
                // clears the stored password.
                if (Boolean.parseBoolean(rememberMe)) {
                    // Remember me is checked: keep the password.
                    login.app.setUserLoginPass(userPass);
                } else {
                    login.app.setUserLoginPass("");
                }

                // Login status is set only after mail, role and password are stored.
                login.app.setUserLoginStatus(login.context, true);

                if (login.classicMenu) {
                    try {
                        // In classic-menu mode the intent is redirected to the class named by its
                        // screenType extra; if no class matches, it keeps its original target.
                        Class nextScreen = Class.forName("com.miralio.activities."+login.intent.getStringExtra("screenType"));
                        login.intent.setClass(login, nextScreen);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }


                // The intent is started even when the class lookup failed, and login closes unless
                // classicMenu keeps it behind.
                login.startActivity(login.intent);
                if (!login.classicMenu) {
                    login.finish();
                }

            } else {
                // Unrecognised non-HTTP URLs go to any app that handles ACTION_VIEW; if none
                // exists the error is only logged.
                Intent browse = new Intent("android.intent.action.VIEW",
                        Uri.parse(url));
                try {
                    login.startActivity(browse);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            // Every non-HTTP URL returns true, so the WebView itself never loads these command
            // URLs.
            return true;
        } else {
            return false;
        }

    }
}
