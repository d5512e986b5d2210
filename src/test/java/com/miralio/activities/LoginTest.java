/*
 * Exercises the web-based sign-in in three places: UserLogin hosted in a protected tab, the login
 * fragment in the drawer, and the login at the app's start. It also covers the native
 * UserCreateAccount form. The page's actions are simulated by calling the WebView client's
 * shouldOverrideUrlLoading with special URLs: a success URL carrying mail, password, remember flag
 * and role, plus guest:, register: and tel:. The tests then check what MiraLioApplication stored
 * and which screen or fragment follows. Screens launched after a login are caught with
 * awaitStarted, and the sign-up checks read the latest dialog and the server's request log.
 */
package com.miralio.activities;

import static com.miralio.activities.StartTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;

import com.miralio.MiraLioApplication;
import com.miralio.fragments.aveFormViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The login pages of UserLogin, at a protected tab and at the app's start, and the native sign-up form. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * %s takes the remember-me flag. Tests change the mail and password by plain string
	 * replacement, so any encoding in them reaches the app as written.
	 */
	static final String SUCCESS = "file:///android_asset/html/login/success?email=ada@example.com&pass=secret1&rememberme=%s&roleID=member";

	/** What the page does when it navigates to the URL. */
	private static boolean navigate(UserLogin login, String url) {
		// Acts as if the page navigated to the URL. True means the app handled the URL itself;
		// false lets the WebView load it.
		return shadowOf(login.webView).getWebViewClient().shouldOverrideUrlLoading(login.webView, url);
	}

	@Test
	public void protectedTabShowsSignInThenItsScreenAndAGuestLeaves() throws Exception {
		ContentServer.start(new File("stubs/data"), 8765);
		MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Tab 3 is protected, so its content is a UserLogin activity, and the WebView's context is
		// that activity.
		menu.mainTabHost.getTabWidget().getChildAt(3).performClick();
		WebView web = (WebView) menu.mainTabHost.getCurrentView().findViewById(R.id.web_view);
		UserLogin login = (UserLogin) web.getContext();
		String page = shadowOf(web).getLastLoadedUrl();
		assertTrue(page, page.startsWith("file:///android_asset/html/login/sign-in.html?"));
		assertTrue(page, page.contains("&loginURL=http://127.0.0.1:8765/login&"));

		// An ordinary link returns false, so the WebView loads it itself.
		assertFalse(navigate(login, "http://127.0.0.1:8765/terms.html"));
		// With checkActivities on, Robolectric throws when no activity resolves an Intent. The
		// tel: URL must still return true, so the app copes with a missing dialer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue("no app dials", navigate(login, "tel:112"));
		// With remember-me false, the mail and role are stored but the stored password stays
		// empty.
		assertTrue(navigate(login, String.format(SUCCESS, "false")));
		assertEquals("ada@example.com", MiraLioApplication.getUserLoginMail());
		assertEquals("member", MiraLioApplication.getUserRole());
		assertEquals("", MiraLioApplication.getUserLoginPass());
		assertTrue(MiraLioApplication.getUserLoginStatus());
		// The screen behind the protected tab is started after login on another thread, hence the
		// long wait.
		Intent screen = awaitStarted(15000);
		assertEquals(aveFormView.class.getName(), screen.getComponent().getClassName());
		assertEquals(1401, screen.getIntExtra("screenId", 0));
		assertEquals("<EN>Contact<EN><TR>İletişim<TR>", new JSONObject(screen.getStringExtra("jObj")).getString("title"));
		// As the tab's content, the login stays open; the start-up login below instead finishes.
		assertFalse("a tab's content stays", login.isFinishing());

		// Guest clears the role and closes the login without starting any screen.
		assertTrue(navigate(login, "guest:"));
		assertEquals("", MiraLioApplication.getUserRole());
		assertTrue(login.isFinishing());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void protectedDrawerItemShowsTheLoginFragmentThenItsScreen() throws Exception {
		ContentServer.start(new File("stubs/data"), 8765);
		String app = new String(Files.readAllBytes(new File("stubs/data/json/drawer.json").toPath()), "UTF-8");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", app);
		SlidingMenu menu = Robolectric.buildActivity(SlidingMenu.class, intent).setup().get();
		// The click's fragment transaction is only queued, so it is executed before the frame is
		// searched.
		menu.clickMenuItem(3);
		menu.getFragmentManager().executePendingTransactions();
		Fragment login = menu.getFragmentManager().findFragmentById(R.id.frame_container);
		WebView web = (WebView) login.getView().findViewById(R.id.web_view);
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("file:///android_asset/html/login/sign-in.html?"));
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		assertTrue("no app dials", shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:112"));

		// Inside the drawer, guest keeps the login and shows the empty-role toast instead of
		// leaving.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "guest:"));
		assertEquals(menu.getString(R.string.empty_role_message), ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, String.format(SUCCESS, "false")));
		// The success swaps the frame's fragment through a queued transaction, which runs here
		// before the check.
		menu.getFragmentManager().executePendingTransactions();
		assertTrue(MiraLioApplication.getUserLoginStatus());
		assertEquals(aveFormViewFragment.class, menu.getFragmentManager().findFragmentById(R.id.frame_container).getClass());
	}

	@Test
	public void signInPageGetsTheRememberedMailAndPasswordWhole() throws Exception {
		ContentServer.start(new File("stubs/data"), 8765);
		String app = new String(Files.readAllBytes(new File("stubs/data/json/drawer.json").toPath()), "UTF-8");
		SlidingMenu menu = Robolectric.buildActivity(SlidingMenu.class, new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", app)).setup().get();
		menu.clickMenuItem(3);
		menu.getFragmentManager().executePendingTransactions();
		WebView web = (WebView) menu.getFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.web_view);
		// As the page sends ada+x@example.com and "a&b c", remembered.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, SUCCESS.replace("ada@", "ada+x@").replace("secret1", "a%26b%20c").replace("%s", "true")));
		assertEquals("a&b c", MiraLioApplication.getUserLoginPass());

		// After a logout, opening the item again rebuilds the sign-in page with the remembered
		// mail and password in its query.
		MiraLioApplication.setUserLoginStatus(menu, false);
		menu.clickMenuItem(3);
		menu.getFragmentManager().executePendingTransactions();
		web = (WebView) menu.getFragmentManager().findFragmentById(R.id.frame_container).getView().findViewById(R.id.web_view);
		// getQueryParameter decodes each value, so the check passes only if both values survive
		// the app's encoding whole. In particular, the '&' must not split the password.
		Uri page = Uri.parse(shadowOf(web).getLastLoadedUrl());
		assertEquals("ada+x@example.com a&b c", page.getQueryParameter("email") + " " + page.getQueryParameter("password"));
	}

	@Test
	public void protectedCallNowItemDials() throws Exception {
		ContentServer.start(new File("stubs/data"), 8765);
		JSONObject app = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/json/drawer.json").toPath()), "UTF-8"));
		// Marks drawer item 4 as login-protected, to show that this call item still dials instead
		// of asking for a login.
		app.getJSONArray("navigationItems").getJSONObject(4).put("isLoginActive", "true");
		SlidingMenu menu = Robolectric.buildActivity(SlidingMenu.class, new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", app.toString())).setup().get();
		menu.clickMenuItem(4);
		menu.getFragmentManager().executePendingTransactions();
		assertEquals(Intent.ACTION_DIAL, shadowOf(menu).getNextStartedActivity().getAction());
	}

	@Test
	public void loginAtTheAppsStartLeadsIntoTheMenu() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		String app = new String(Files.readAllBytes(new File("stubs/data/json/list.json").toPath()), "UTF-8");
		data.newFolder("json");
		// The sample list app is copied with isAppStartLogin set and served from the temporary
		// root. The username set next matches that file's name.
		Files.write(new File(data.getRoot(), "json/list.json").toPath(), new JSONObject(app).put("isAppStartLogin", true).toString().getBytes("UTF-8"));
		MiraLioApplication.setUsername("list");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent intent = awaitStarted(15000);
		assertEquals(UserLogin.class.getName(), intent.getComponent().getClassName());

		UserLogin login = Robolectric.buildActivity(UserLogin.class, intent).setup().get();
		// register: loads the sign-up page into the same WebView, with the register URL in its
		// query.
		assertTrue(navigate(login, "register:"));
		assertTrue(shadowOf(login.webView).getLastLoadedUrl().contains("sign-up.html?") && shadowOf(login.webView).getLastLoadedUrl().contains("&registerURL=http://127.0.0.1:8765/register&"));
		// With remember-me on, the password is stored this time.
		assertTrue(navigate(login, String.format(SUCCESS, "true")));
		assertEquals("secret1", MiraLioApplication.getUserLoginPass());
		Intent menu = awaitStarted(15000);
		assertEquals(ListMenu.class.getName(), menu.getComponent().getClassName());
		// The menu Intent carries the app JSON, whose type "3" selects ListMenu.
		assertEquals("3", new JSONObject(menu.getStringExtra("localObj")).getString("type"));
		assertTrue(login.isFinishing());

		// A second login from the same Intent checks that guest also leads into the menu at
		// start-up.
		login = Robolectric.buildActivity(UserLogin.class, intent).setup().get();
		assertTrue(navigate(login, "guest:"));
		assertEquals(ListMenu.class.getName(), awaitStarted(15000).getComponent().getClassName());
	}

	/** Fills the sign-up form, registers, and returns the message of the dialog it shows. */
	private static String register(UserCreateAccount form, String name, String mail, String password, String confirm) throws Exception {
		// Values and field IDs are parallel arrays; index i of one fills index i of the other.
		String[] values = { name, mail, password, confirm };
		int[] fields = { R.id.name_surname, R.id.username, R.id.password, R.id.confirm_password };
		for (int i = 0; i < 4; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		// The dialog shown before the click lets the loop below tell when a new one appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		form.findViewById(R.id.register_button).performClick();
		// Waits up to 200 × 50 ms while no new dialog exists or the latest one is the progress
		// dialog. Idling the main looper lets the background result be delivered.
		for (int i = 0; i < 200 && (ShadowAlertDialog.getLatestAlertDialog() == before || ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	@Test
	public void signUpFormChecksItsFieldsAndRegistersOnce() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		UserCreateAccount form = Robolectric.buildActivity(UserCreateAccount.class).setup().get();
		// The first three cases must fail locally, so the server log stays empty until the valid
		// registration.
		assertEquals(form.getString(R.string.please_fill_all_fields), register(form, "Ada Lovelace", "ada@example.com", "secret1", ""));
		assertEquals(form.getString(R.string.invalid_email), register(form, "Ada Lovelace", "ada.example.com", "secret1", "secret1"));
		assertEquals(form.getString(R.string.passwords_not_match), register(form, "Ada Lovelace", "ada@example.com", "secret1", "secret2"));
		assertTrue(ContentServer.requests.isEmpty());

		assertEquals(form.getString(R.string.user_register_successful), register(form, "Ada Lovelace", "ada@example.com", "secret1", "secret1"));
		String sent = ContentServer.requests.get(0);
		// Name and mail go out percent-encoded with a key; the plain password text never appears
		// in the request.
		assertTrue(sent, sent.startsWith("/register?nameSurname=Ada%20Lovelace&username=ada%40example.com&accountEmail=demo&key=") && !sent.contains("secret1"));
		// The first line of users.txt in the server root starts with the account, the mail and the
		// password, tab-separated.
		assertTrue(Files.readAllLines(new File(data.getRoot(), "users.txt").toPath()).get(0).startsWith("demo\tada@example.com\tsecret1\t"));
		// The success dialog's neutral button closes the form.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(form.isFinishing());

		// A new form registering the same mail gets the duplicate message, because the server root
		// still holds the first registration.
		form = Robolectric.buildActivity(UserCreateAccount.class).setup().get();
		assertEquals(form.getString(R.string.duplicate_registration), register(form, "Ada L.", "ada@example.com", "secret1", "secret1"));
	}
}
