/*
 * Follows a push message from its arrival to the screen it names, and checks the ad and the device
 * registration at start. A broadcast reaches GCMIntentService, whose notification opens the
 * splash; the splash opens the menu of the served app, which shows the push dialog and, on its
 * positive button, the pushed screen 7. Menus can also be built directly with the push extras, so
 * each menu type's dialog is checked on its own. The device id is set to "device-1" before the app
 * reads it, so the registration id and the session report sent to the server can be predicted.
 */
package com.miralio.services;

import static com.miralio.activities.StartTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.miralio.MiraLioApplication;
import com.miralio.activities.ListMenu;
import com.miralio.activities.SlidingMenu;
import com.miralio.activities.SplashActivity;
import com.miralio.activities.aveHtmlView;
import com.miralio.activities.aveNavigationActivity;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private final Application app = RuntimeEnvironment.getApplication();
	/** An app with one menu item, and the screen 7 a push message names. */
	private static final String MENU = "\",\"numberOfRows\":\"3\",\"numberOfColumns\":\"3\",\"menuTextColor\":{\"red\":0,\"green\":0,\"blue\":0,\"alpha\":1},"
			+ "\"itemBackgroundImage\":null,\"navigationItems\":[{\"accountScreenID\":8,\"screenType\":\"aveHtmlView\",\"title\":\"Home\",\"iconImage\":null}]}";

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		// The pushed screen's JSON, whose title "pushed" shows the screen was loaded from here.
		Files.write(new File(data.newFolder("json"), "7.json").toPath(), "{\"title\":\"pushed\"}".getBytes());
		// The id must be in the settings before setDeviceIdentifier reads it.
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
		MiraLioApplication.setDeviceIdentifier();
	}

	private void appOfType(String type) throws Exception {
		// demo.json is what the splash fetches here, and "demo" is the user name the session
		// report must carry.
		Files.write(new File(data.getRoot(), "json/demo.json").toPath(), ("{\"type\":\"" + type + MENU).getBytes());
	}

	private Intent menu(Class<? extends Activity> type, String screenId) {
		// The menu JSON is always of type 3, whatever activity is built; the screen id travels as
		// a string, and "-1" means the message names no screen.
		return new Intent(app, type).putExtra("localObj", "{\"type\":\"3" + MENU).putExtra("pushNotified", true)
				.putExtra("pushMessage", "Sale today").putExtra("pushScreenID", screenId).putExtra("pushScreenType", "aveHtmlView");
	}

	/** Shows the menu and returns the push dialog it shows. */
	private AlertDialog dialogOf(Intent menu) throws ClassNotFoundException {
		// Several push dialogs can be open from earlier menus in the same test, so the last one
		// with the message is kept; null if none shows it.
		Robolectric.buildActivity(Class.forName(menu.getComponent().getClassName()).asSubclass(Activity.class), menu).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && "Sale today".equals(String.valueOf(shadowOf((AlertDialog) shown).getMessage()))) {
				dialog = (AlertDialog) shown;
			}
		}
		return dialog;
	}

	private void assertOpensThePushedScreen(AlertDialog dialog) throws Exception {
		// A message naming a screen offers Show details, which opens screen 7 with its served
		// JSON.
		assertEquals(app.getString(R.string.show_details), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent screen = awaitStarted();
		assertEquals(aveHtmlView.class.getName(), screen.getComponent().getClassName());
		assertEquals(7, screen.getIntExtra("screenId", 0));
		assertEquals("pushed", new JSONObject(screen.getStringExtra("jObj")).getString("title"));
	}

	@Test
	public void aPushMessageOpensTheAppWhoseMenuOffersThePushedScreen() throws Exception {
		appOfType("3");
		// The broadcast is limited to the app's package, so only its own receiver gets it and
		// starts GCMIntentService.
		app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
				.putExtra("alert", "Sale today").putExtra("accountScreenID", "7").putExtra("screenType", "aveHtmlView"));
		shadowOf(Looper.getMainLooper()).idle();
		Intent delivered = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), delivered.getComponent().getClassName());
		// Runs the service's work on this thread, so the notification is posted before the next
		// line reads it.
		Robolectric.buildIntentService(GCMIntentService.class, delivered).create().handleIntent();

		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("Sale today", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The notification's saved intent carries the push extras into the splash, which passes
		// them on to the type 3 menu, ListMenu.
		Robolectric.buildActivity(SplashActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
		Intent menu = awaitStarted();
		assertEquals(ListMenu.class.getName(), menu.getComponent().getClassName());
		assertOpensThePushedScreen(dialogOf(menu));
	}

	@Test
	public void theGridAndDrawerOfferThePushedScreenAndAMessageWithoutOneHasOnlyOK() throws Exception {
		assertOpensThePushedScreen(dialogOf(menu(aveNavigationActivity.class, "7")));
		assertOpensThePushedScreen(dialogOf(menu(SlidingMenu.class, "7")));
		for (Class<? extends Activity> type : new Class[] { aveNavigationActivity.class, ListMenu.class }) {
			AlertDialog dialog = dialogOf(menu(type, "-1"));
			// Without a screen, the dialog has only OK: the negative button is hidden.
			assertEquals(app.getString(R.string.OK), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
			assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		}
	}

	@Test
	public void aScreenShowsTheAdOnceTheAdHasLoaded() throws Exception {
		appOfType("3");
		Robolectric.buildActivity(SplashActivity.class).setup();
		ListMenu menu = Robolectric.buildActivity(ListMenu.class, awaitStarted()).setup().get();

		// The ad is a plain full-screen dialog over the screen, shown by InterstitialAdListener.
		Dialog ad = ShadowDialog.getLatestDialog();
		assertEquals(Dialog.class, ad.getClass());
		// The ad dialog is created on the menu activity, so its context wraps that activity.
		assertSame(menu, ((ContextWrapper) ad.getContext()).getBaseContext());
		assertTrue(ad.isShowing());
	}

	@Test
	public void theStartOnlineRegistersTheDeviceAndReportsTheSessionWithTheId() throws Exception {
		appOfType("1");
		Robolectric.buildActivity(SplashActivity.class).setup();
		Robolectric.buildActivity(aveNavigationActivity.class, awaitStarted()).setup();

		// The registration id expected for this project and the device id set in setUp.
		String id = "stand-in-" + app.getString(R.string.project_id) + "-device-1";
		Map<String, String> session = null;
		// Up to 200 rounds of 50 ms; the request list is copied each round because the server
		// keeps appending to it.
		for (int i = 0; i < 200 && session == null; i++) {
			Thread.sleep(50);
			for (String request : ContentServer.requests.toArray(new String[0])) {
				// Only a session start carrying the expected registration id counts, so the report
				// has to come after the registration.
				if (request.startsWith("/AveAnalytics/SessionStart") && id.equals(ContentServer.query(request).get("regId"))) {
					session = ContentServer.query(request);
				}
			}
		}
		assertNotNull(session);
		assertEquals("demo", session.get("username"));
		assertEquals("device-1", session.get("udid"));
		assertEquals(id, MiraLioApplication.getRegistrationId(app));
	}
}
