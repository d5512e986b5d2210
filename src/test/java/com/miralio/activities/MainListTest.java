/*
 * Tests list screen 1301 in two forms: as the aveMainListView activity, and as
 * aveMainListViewFragment added to an AveActivity. Each runs online against the server on the
 * sample data, or offline from files copied into the app's files directory with no active network.
 * Most cases go through checkRowsAndTaps, which counts rows, reads titles and images from freshly
 * built adapter views, then taps rows and reads the started Intents in order. Other tests vary the
 * device locale, the user's role and an unknown screen type.
 */
package com.miralio.activities;

import static com.miralio.activities.CoverViewTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.fragments.aveMainListViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The list screen 1301 of the sample data, as a screen and as a drawer fragment. */
@RunWith(RobolectricTestRunner.class)
public class MainListTest {
	/**
	 * The raw JSON of screen 1301, passed as jObj; a test may edit it before building the screen
	 * or fragment.
	 */
	private String page;

	@Before
	public void setUp() throws Exception {
		ContentServer.start(new File("stubs/data"), 8765);
		page = new String(Files.readAllBytes(new File("stubs/data/json/1301.json").toPath()), "UTF-8");
	}

	/** Offline, with what an earlier start stored: the screens' JSON and the images. */
	private void offline() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Each file is copied under its bare name into the files directory, as an earlier start
		// would have stored it. Clearing the active network afterwards makes the app take its
		// offline path.
		for (String file : new String[] { "json/1302.json", "json/1303.json", "images/row1302.png", "images/list1301.png" }) {
			Files.copy(new File("stubs/data/" + file).toPath(), new File(app.getFilesDir(), new File(file).getName()).toPath());
		}
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private ListView screen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveMainListView.class).putExtra("jObj", page).putExtra("screenId", 1301);
		Activity screen = Robolectric.buildActivity(aveMainListView.class, intent).setup().get();
		return (ListView) screen.findViewById(R.id.content_list);
	}

	private ListView fragment() {
		AveActivity host = Robolectric.buildActivity(AveActivity.class).setup().get();
		aveMainListViewFragment fragment = new aveMainListViewFragment();
		Bundle args = new Bundle();
		args.putString("class", "aveMainListView");
		args.putInt("screenId", 1301);
		args.putString("jObj", page);
		fragment.setArguments(args);
		// commitNow makes the fragment's view exist at once, so the list can be returned.
		host.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return (ListView) fragment.getView().findViewById(R.id.content_list);
	}

	private static String barTitle(ListView list) {
		return ((TextView) ((Activity) list.getContext()).getActionBar().getCustomView()).getText().toString();
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row from the adapter instead of reading the list's children, so rows are
		// checked without a layout pass.
		return list.getAdapter().getView(position, null, list);
	}

	private static String title(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.content_list_title)).getText().toString();
	}

	/** The rows the sample page shows a logged-out user, and what a tap on each does. */
	private static void checkRowsAndTaps(ListView list, int rows) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(rows, list.getAdapter().getCount());
		assertEquals("Covers", title(list, 0));
		// Row 4 is an info row: it has no arrow and starts nothing when tapped.
		assertEquals("Open 9:00-17:00", title(list, 4));
		assertNotNull(((ImageView) row(list, 0).findViewById(R.id.content_list_image)).getDrawable());
		assertEquals(View.GONE, row(list, 4).findViewById(R.id.arrow_image).getVisibility());

		// The info row is tapped first; since it starts nothing, the next Intent read must come
		// from the cover row.
		list.performItemClick(row(list, 4), 4, 4);
		list.performItemClick(row(list, 0), 0, 0);
		Intent next = started();
		assertEquals(aveCoverView.class.getName(), next.getComponent().getClassName());
		assertEquals(3, new JSONObject(next.getStringExtra("jObj")).getJSONArray("coverItems").length());
		assertEquals(1302, next.getIntExtra("screenId", 0));

		// Row 3 is protected, so its tap opens UserLogin with the target's type and ID.
		list.performItemClick(row(list, 3), 3, 3);
		next = started();
		assertEquals(UserLogin.class.getName(), next.getComponent().getClassName());
		assertEquals("aveCoverView", next.getStringExtra("screenType"));
		assertEquals(1302, next.getIntExtra("screenId", 0));

		list.performItemClick(row(list, 1), 1, 1);
		next = started();
		assertEquals(Intent.ACTION_DIAL, next.getAction());
		assertEquals("tel:+905551234567", next.getDataString());
		// No extra screen is queued, so each tap started at most one screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void screenOnlineInLiveMode() throws Exception {
		MiraLioApplication.isLiveMode = true;
		ListView list = screen();
		assertEquals("Services", barTitle(list));
		checkRowsAndTaps(list, 5);
		RelativeLayout overlay = (RelativeLayout) list.getRootView().findViewById(R.id.content_overlay);
		// Live mode puts exactly one view into the content overlay.
		assertEquals(1, overlay.getChildCount());
	}

	/** The title's part in the device's language, else in the default language (EN). */
	@Test
	public void titleTakesTheDeviceLanguageElseTheDefault() throws Exception {
		Locale device = Locale.getDefault();
		try {
			// Under tr the title's TR part is shown; German has no part, so the EN default is
			// used.
			Locale.setDefault(new Locale("tr"));
			assertEquals("Hizmetler", barTitle(screen()));
			Locale.setDefault(Locale.GERMAN);
			assertEquals("Services", barTitle(screen()));
		} finally {
			Locale.setDefault(device);
		}
	}

	@Test
	public void aRowOfAnUnknownScreenTypeOpensNothing() throws Exception {
		List<Throwable> crashes = StartTest.crashes();
		// Row 2 is the custom-screen row; its type becomes unknown.
		page = page.replace("aveCustomScreenView", "aveNoSuchView");
		// Each pass builds both the activity and the fragment; the second pass repeats the check
		// with no network.
		for (boolean online : new boolean[] { true, false }) {
			if (!online) {
				Context app = RuntimeEnvironment.getApplication();
				shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
			}
			for (ListView list : new ListView[] { screen(), fragment() }) {
				shadowOf(Looper.getMainLooper()).idle();
				list.performItemClick(row(list, 2), 2, 2);
				assertNull(StartTest.awaitStarted(1000));
			}
		}
		assertEquals(0, crashes.size());
	}

	@Test
	public void screenOffline() throws Exception {
		offline();
		ListView list = screen();
		checkRowsAndTaps(list, 5);
		// Offline, the header image comes from the copied list1301.png.
		assertNotNull(((ImageView) list.getRootView().findViewById(R.id.content_img)).getDrawable());
	}

	@Test
	public void fragmentOnlineInLiveMode() throws Exception {
		MiraLioApplication.isLiveMode = true;
		checkRowsAndTaps(fragment(), 5);
	}

	@Test
	public void fragmentOfflineShowsTheRowsOfTheUsersRole() throws Exception {
		offline();
		// The gold role adds a sixth row, at position 5.
		MiraLioApplication.setUserRole("gold");
		ListView list = fragment();
		assertEquals("Gold members", title(list, 5));
		checkRowsAndTaps(list, 6);
	}
}
