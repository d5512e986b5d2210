/*
 * Drives the app's start screen and its tab menu in Robolectric against a local content server
 * that serves JSON files written into a per-test temporary folder. Each test writes the app JSON
 * under the user's name and the screen JSON under screen ids, then either builds SplashActivity
 * and waits for the activity it launches, or builds MainActivity directly and inspects its tabs
 * and dialogs. The static helpers for serving files, building menu items and app JSON, waiting for
 * a started activity and collecting uncaught exceptions are shared with the other test classes.
 * Because the background threads post their results to the paused main looper, every wait has to
 * idle that looper.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TabHost;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The start (SplashActivity) and the tab menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * A new folder for each test, so the files one test serves never reach another.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		// The server's root is this folder, so the json/ files written below are what the app
		// fetches on port 8765.
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
		// The screens that items 1203 and 1101 point to; titles carry the <EN> language markers
		// the menu strips.
		serve("1203", "{\"title\":\"<EN>Welcome<EN>\",\"contentHtml\":\"<p>Hello</p>\"}");
		serve("1101", "{\"title\":\"<EN>About<EN>\",\"screenType\":\"aveHtmlView\"}");
	}

	/**
	 * Writes json/<id>.json under the given root. The json folder must already exist, or
	 * Files.write throws NoSuchFileException; static so other test classes can serve into their
	 * own folders.
	 */
	static void serve(File data, String id, String json) throws Exception {
		Files.write(new File(data, "json/" + id + ".json").toPath(), json.getBytes("UTF-8"));
	}

	private void serve(String id, String json) throws Exception {
		serve(data.getRoot(), id, json);
	}

	/**
	 * The title carries an English and a Turkish-marked variant. Icon and login flag are the
	 * strings "null" and "false", not JSON null or boolean. Any role given restricts the item; in
	 * the tab test an item with the role "member" gets no tab.
	 */
	static JSONObject item(int id, String screenType, String title, String... roles) throws Exception {
		return new JSONObject().put("accountScreenID", id).put("screenType", screenType).put("title", "<EN>" + title + "<EN><TR>" + title + "-tr<TR>")
				.put("iconImage", "null").put("isLoginActive", "false").put("roles", new JSONArray(java.util.Arrays.asList(roles)));
	}

	/**
	 * Type is sent as a string and picks the menu activity: 0, 1, 2 and 3 open MainActivity,
	 * aveNavigationActivity, SlidingMenu and ListMenu, as the first test checks.
	 */
	static JSONObject app(int type, JSONObject... items) throws Exception {
		return new JSONObject().put("type", String.valueOf(type)).put("backgroundImage", "null").put("numberOfRows", "2").put("numberOfColumns", "2")
				.put("menuTextColor", new JSONObject().put("red", 255).put("green", 255).put("blue", 255)).put("itemBackgroundImage", "null")
				.put("navigationItems", new JSONArray(java.util.Arrays.asList(items)));
	}

	/** The activity the app starts next, waiting for its threads. */
	public static Intent awaitStarted() throws InterruptedException {
		return awaitStarted(10000);
	}

	/**
	 * Polls every 50 ms until millis have passed, so 10000 gives at most 200 rounds, and returns
	 * null if nothing started. getNextStartedActivity removes the intent it returns, so each
	 * started activity is seen once.
	 */
	static Intent awaitStarted(int millis) throws InterruptedException {
		for (int waited = 0; waited < millis; waited += 50) {
			// The app's threads post their results to the main looper, which Robolectric only runs
			// when idled.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		return null;
	}

	/** What the app's threads throw uncaught from here on; on a device each of these ends the app. */
	public static List<Throwable> crashes() {
		// The handler runs on the crashing thread while the test reads the list, hence a
		// concurrent list. The handler is process-wide and stays installed after the caller
		// finishes.
		List<Throwable> crashes = new CopyOnWriteArrayList<>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
		return crashes;
	}

	/**
	 * Serves the app JSON under the user's name, then lets the splash fetch it and waits up to 10
	 * s for the menu it opens.
	 */
	private Intent start(JSONObject app) throws Exception {
		serve(MiraLioApplication.getUsername(), app.toString());
		Robolectric.buildActivity(SplashActivity.class).setup();
		return awaitStarted();
	}

	/**
	 * No intent extras are given, so the tab menu loads the app JSON served here on its own.
	 */
	private MainActivity tabMenu(JSONObject app) throws Exception {
		serve(MiraLioApplication.getUsername(), app.toString());
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void startOpensTheMenuThatTheServersAppJsonNames() throws Exception {
		Class<?>[] menus = { MainActivity.class, aveNavigationActivity.class, SlidingMenu.class, ListMenu.class };
		for (int type = 0; type < 4; type++) {
			// The first-start flag is static and the previous round clears it, so it is set again
			// so every round takes the same path.
			MiraLioApplication.setFirstTime(true);
			Intent menu = start(app(type, item(1203, "aveCustomScreenView", "Welcome")));
			assertEquals(menus[type].getName(), menu.getComponent().getClassName());
			// The menu receives the whole app JSON in the localObj extra, with the type still a
			// string.
			assertEquals(String.valueOf(type), new JSONObject(menu.getStringExtra("localObj")).getString("type"));
		}
	}

	@Test
	public void firstStartOfflineOpensTheBundledApp() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network makes the device offline, so the splash falls back to the bundled
		// app, saves it as <username>.json in the files folder and clears the first-start flag.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Robolectric.buildActivity(SplashActivity.class).setup();

		Intent menu = awaitStarted();
		assertEquals(MainActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(new File(app.getFilesDir(), MiraLioApplication.getUsername() + ".json").exists());
		assertTrue(!MiraLioApplication.getFirstTime());
	}

	@Test
	public void expiredTrialShowsItsDialogAndOpensNothing() throws Exception {
		// A trial end date already past makes the splash show the trial dialog, so awaitStarted
		// times out after 10 s and returns null.
		Intent menu = start(app(1, item(1203, "aveCustomScreenView", "Welcome")).put("trialEndDate", "2020-01-31"));

		assertNull(menu);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.trial_expired), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void startWithoutAMenuTypeClosesTheSplash() throws Exception {
		// "tabs" is not one of the numeric menu types, so no menu opens; 5 s is enough to show
		// nothing starts.
		serve(MiraLioApplication.getUsername(), app(0, item(1203, "aveCustomScreenView", "Welcome")).put("type", "tabs").toString());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

		assertNull(awaitStarted(5000));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void tabMenuShowsTheVisibleItemsAndATapOpensThatScreen() throws Exception {
		// Three items, but the third needs the role "member", so only two tabs are expected.
		MainActivity menu = tabMenu(app(0, item(1203, "aveCustomScreenView", "Welcome"), item(1101, "aveHtmlView", "About"),
				item(1204, "aveCallNowView", "Members", "member")));
		TabHost tabs = menu.getTabHost();
		assertEquals(2, tabs.getTabWidget().getTabCount());

		// Selecting the tab only takes effect once the main looper runs.
		tabs.getTabWidget().getChildTabViewAt(1).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, tabs.getCurrentTab());
		WebView page = (WebView) tabs.getCurrentView().findViewById(R.id.web_view);
		// The About tab's page is loaded with its screen id in the URL.
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("jsonData=1101"));
	}

	@Test
	public void tabMenuHidesTheBarOfOneTabAndTellsWhenNothingIsVisible() throws Exception {
		// With a single visible tab the tab bar is hidden.
		assertEquals(View.GONE, tabMenu(app(0, item(1203, "aveCustomScreenView", "Welcome"))).getTabWidget().getVisibility());

		// Every item needs a role here, so the menu shows the empty-role message instead of tabs.
		tabMenu(app(0, item(1203, "aveCustomScreenView", "Welcome", "member")));
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.empty_role_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		// No items at all gives the empty-content warning, which has a neutral button.
		tabMenu(app(0));
		assertEquals(app.getString(R.string.empty_content_warning), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL));
	}

	@Test
	public void aTabTitleInNeitherTheDeviceNorTheDefaultLanguageShowsWhole() throws Exception {
		// A title with only a <DE> part matches neither the device language nor the default, so
		// the raw string is shown with its markers.
		MainActivity menu = tabMenu(app(0, item(1203, "aveCustomScreenView", "Welcome").put("title", "<DE>Willkommen<DE>")));
		TextView title = (TextView) menu.getTabWidget().getChildTabViewAt(0).findViewById(R.id.title);
		assertEquals("<DE>Willkommen<DE>", title.getText().toString());
	}
}
