/*
 * Checks the three menu activities built from one app JSON: the paged grid
 * (aveNavigationActivity), the drawer (SlidingMenu, type "2") and the list (ListMenu, type "3").
 * setUp serves four screen JSONs from a temporary server root and builds six items. One item needs
 * login, one is limited to the member role and one has ID -1. Taps are checked through the started
 * Intent, or in the drawer through the fragment that shown() finds in the frame container. intro()
 * stores an intro message whose positive button opens its target screen.
 */
package com.miralio.activities;

import static com.miralio.activities.StartTest.app;
import static com.miralio.activities.StartTest.awaitStarted;
import static com.miralio.activities.StartTest.item;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.fragments.UserLoginFragment;
import com.miralio.fragments.aveCustomScreenViewFragment;
import com.miralio.fragments.aveHtmlViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.time.Duration;
import java.util.List;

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

/** The grid, drawer and list menus: what they show and what their items open. */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * Rebuilt before each test; tests call put("type", ...) on it, which changes this object.
	 */
	private JSONObject menu;

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
		StartTest.serve(data.getRoot(), "1203", "{\"title\":\"<EN>Welcome<EN>\",\"contentHtml\":\"<p>Hello</p>\"}");
		StartTest.serve(data.getRoot(), "1101", "{\"title\":\"<EN>About<EN>\",\"screenType\":\"aveHtmlView\"}");
		StartTest.serve(data.getRoot(), "1204", "{\"title\":\"<EN>Call<EN>\",\"phoneNumber\":\"+900001\"}");
		StartTest.serve(data.getRoot(), "1401", "{\"title\":\"<EN>Contact<EN>\"}");
		// The member-only item is left out for this logged-out user, so each menu shows five of
		// the six items.
		menu = app(1, item(1203, "aveCustomScreenView", "Welcome"), item(1101, "aveHtmlView", "About"), item(1204, "aveCallNowView", "Call"),
				item(1401, "aveFormView", "Contact").put("isLoginActive", "true"), item(1102, "aveHtmlView", "Members", "member"),
				item(-1, "aveHtmlView", "Heading"));
	}

	private <T extends Activity> T open(Class<T> type, JSONObject app, boolean intro) {
		// introMsg decides whether the stored intro message is shown as a dialog.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("localObj", app.toString()).putExtra("introMsg", intro);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void intro(String screenId, String screenType) throws Exception {
		MiraLioApplication.setIntroMessage(RuntimeEnvironment.getApplication(), new JSONObject().put("introMessage", "<EN>Hi<EN>")
				.put("introMessageScreenID", screenId).put("introMessageScreenType", screenType).toString());
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String title(View cell) {
		return ((TextView) cell.findViewById(R.id.grid_title)).getText().toString();
	}

	@Test
	public void gridPagesTheVisibleItemsAndTellsWhenNoneIsVisible() throws Exception {
		aveNavigationActivity grid = open(aveNavigationActivity.class, menu, false);
		// The first page holds four cells. restoreCurrentPage(1) moves to the second page, where
		// the fifth visible item stands alone.
		assertEquals(4, grid.gridView.getChildCount());
		assertEquals("Welcome", title(grid.gridView.getChildAt(0)));
		grid.gridView.restoreCurrentPage(1);
		assertEquals(1, grid.gridView.getChildCount());
		assertEquals("Heading", title(grid.gridView.getChildAt(0)));

		Context app = RuntimeEnvironment.getApplication();
		// An app whose only item is member-only gets the empty-role message; an app with no items
		// gets the empty-content warning.
		open(aveNavigationActivity.class, app(1, item(1203, "aveCustomScreenView", "Welcome", "member")), false);
		assertEquals(app.getString(R.string.empty_role_message), message());
		open(aveNavigationActivity.class, app(1), false);
		assertEquals(app.getString(R.string.empty_content_warning), message());
		// Turning the device keeps the warning.
		Robolectric.buildActivity(aveNavigationActivity.class, new Intent(app, aveNavigationActivity.class).putExtra("localObj", app(1).toString())).setup().recreate();
		assertEquals(app.getString(R.string.empty_content_warning), message());
	}

	@Test
	public void aGridCellOrListRowOfAnUnknownScreenTypeOpensNothing() throws Exception {
		List<Throwable> crashes = StartTest.crashes();
		JSONObject unknown = app(1, item(1203, "aveNoSuchView", "Welcome"), item(1101, "aveHtmlView", "About"));
		open(aveNavigationActivity.class, unknown, false).gridView.getChildAt(0).performClick();
		assertNull(awaitStarted(1000));

		// put mutates unknown and returns it, so the list menu gets the same items with type "3".
		tap((ListView) open(ListMenu.class, unknown.put("type", "3"), false).findViewById(R.id.menu_list), 0);
		assertNull(awaitStarted(1000));
		assertEquals(0, crashes.size());
	}

	@Test
	public void gridCellOpensItsScreenTheLoginOrTheDialer() throws Exception {
		aveNavigationActivity grid = open(aveNavigationActivity.class, menu, false);
		// Cells follow item order: 1 is About, 3 is the protected Contact, and 2 is Call, which
		// dials the number from 1204.json.
		grid.gridView.getChildAt(1).performClick();
		Intent screen = awaitStarted();
		assertEquals(aveHtmlView.class.getName(), screen.getComponent().getClassName());
		assertEquals(1101, screen.getIntExtra("screenId", 0));
		assertEquals("aveHtmlView", new JSONObject(screen.getStringExtra("jObj")).getString("screenType"));

		grid.gridView.getChildAt(3).performClick();
		screen = awaitStarted();
		assertEquals(UserLogin.class.getName(), screen.getComponent().getClassName());
		assertEquals("aveFormView", screen.getStringExtra("screenType"));

		grid.gridView.getChildAt(2).performClick();
		assertEquals("tel:+900001", awaitStarted().getDataString());
	}

	@Test
	public void introWithATargetOpensThatScreenOrDialsIt() throws Exception {
		intro("1101", "aveHtmlView");
		open(aveNavigationActivity.class, menu, true);
		// The intro's positive button opens the stored target: a screen, or the dialer for a call
		// target.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent screen = awaitStarted();
		assertEquals(aveHtmlView.class.getName(), screen.getComponent().getClassName());
		assertEquals(1101, screen.getIntExtra("screenId", 0));

		intro("1204", "aveCallNowView");
		open(aveNavigationActivity.class, menu, true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("tel:+900001", awaitStarted().getDataString());
	}

	/** The fragment of that type once the drawer shows it (its tap runs on an AsyncTask). */
	private static Fragment shown(SlidingMenu drawer, Class<?> type) throws InterruptedException {
		Fragment fragment = null;
		// Each round advances the main looper's clock by 50 ms and sleeps 50 ms so the background
		// task can finish. After 10 s it returns whatever the frame holds, which may be null or
		// another type.
		for (int waited = 0; waited < 10000 && !type.isInstance(fragment); waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
			fragment = drawer.getFragmentManager().findFragmentById(R.id.frame_container);
		}
		return fragment;
	}

	private static void tap(ListView list, int position) {
		// Uses the laid-out child at that index, so the position must be on screen.
		list.performItemClick(list.getChildAt(position), position, position);
	}

	@Test
	public void drawerListsTheVisibleItemsAndShowsTheTappedOnesScreen() throws Exception {
		SlidingMenu drawer = open(SlidingMenu.class, menu.put("type", "2"), false);
		assertEquals(5, drawer.drawerList.getCount());
		assertEquals("Welcome", drawer.drawerList.getItemAtPosition(0));
		// Opening the drawer shows the first item's screen without a tap.
		assertTrue(shown(drawer, aveCustomScreenViewFragment.class) instanceof aveCustomScreenViewFragment);

		tap(drawer.drawerList, 1);
		Fragment about = shown(drawer, aveHtmlViewFragment.class);
		assertTrue(about instanceof aveHtmlViewFragment);
		assertEquals(1101, about.getArguments().getInt("screenId"));
		assertEquals("aveHtmlView", new JSONObject(about.getArguments().getString("jObj")).getString("screenType"));

		tap(drawer.drawerList, 3);
		Fragment login = shown(drawer, UserLoginFragment.class);
		assertTrue(login instanceof UserLoginFragment);
		// The login fragment's arguments keep the target's screen type for after the login.
		assertEquals("aveFormView", login.getArguments().getString("screenType"));
	}

	@Test
	public void drawerIntroWithATargetOpensThatScreen() throws Exception {
		intro("1101", "aveHtmlView");
		// Even in the drawer, the intro's target opens as a new activity, not a fragment.
		open(SlidingMenu.class, menu.put("type", "2"), true);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent screen = awaitStarted();
		assertEquals(aveHtmlView.class.getName(), screen.getComponent().getClassName());
		assertEquals("aveHtmlView", new JSONObject(screen.getStringExtra("jObj")).getString("screenType"));
	}

	@Test
	public void listShowsTheVisibleItemsInOrderAndARowOpensItsScreen() throws Exception {
		ListMenu list = open(ListMenu.class, menu.put("type", "3"), false);
		ListView rows = (ListView) list.findViewById(R.id.menu_list);
		assertEquals(5, rows.getCount());
		assertEquals("About", rows.getItemAtPosition(1));
		assertEquals("Heading", rows.getItemAtPosition(4));

		tap(rows, 1);
		Intent screen = awaitStarted();
		assertEquals(aveHtmlView.class.getName(), screen.getComponent().getClassName());
		assertEquals(1101, screen.getIntExtra("screenId", 0));
		assertEquals("aveHtmlView", new JSONObject(screen.getStringExtra("jObj")).getString("screenType"));

		// The Heading row, ID -1, is disabled and starts nothing.
		tap(rows, 4);
		assertNull(awaitStarted(1000));
		assertTrue(!rows.getChildAt(4).isEnabled());
	}
}
