/*
 * Checks the video list with the sample id 1801, opened as its own screen and as the drawer menu's
 * first screen, with the content server serving the checked-in sample data on port 8765. The list
 * fills from the screen JSON and loads each thumbnail in the background, so a helper idles the
 * main looper until the second row's image is set. The tests then read each row's texts and image,
 * count the server requests to see that a row shown again does not fetch its thumbnail again,
 * follow a row to its video address, and feed a non-image thumbnail to see that nothing crashes.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The video list 1801 of the sample data, as a screen and in the drawer menu. */
@RunWith(RobolectricTestRunner.class)
public class YoutubeTest {
	/**
	 * The sample screen 1801 JSON, as text so tests can pass it as is or edit it with replace.
	 */
	private String page;

	@Before
	public void setUp() throws Exception {
		// Served straight from stubs/data, so every request the list makes is for a sample file.
		ContentServer.start(new File("stubs/data"), 8765);
		page = new String(Files.readAllBytes(new File("stubs/data/json/1801.json").toPath()), "UTF-8");
	}

	/** The list once its thumbnails have loaded. */
	private static ListView loaded(Activity activity) throws InterruptedException {
		// Ready means two rows laid out and the second row's thumbnail set. After 10 s it returns
		// the list anyway, leaving the failure to the row assertions.
		ListView list = (ListView) activity.findViewById(R.id.video_list);
		for (int waited = 0; waited < 10000; waited += 50) {
			shadowOf(Looper.getMainLooper()).idle();
			// Only the second row is checked; the first may still be loading, or may never load as
			// in the last test.
			if (list.getChildCount() == 2 && ((ImageView) list.getChildAt(1).findViewById(R.id.list_image)).getDrawable() != null) {
				break;
			}
			Thread.sleep(50);
		}
		return list;
	}

	/**
	 * Checks the title, subtitle and duration texts and that the thumbnail is visible and has an
	 * image.
	 */
	private static void assertRow(View row, String title, String subtitle, String duration) {
		assertEquals(title, ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals(subtitle, ((TextView) row.findViewById(R.id.artist)).getText().toString());
		assertEquals(duration, ((TextView) row.findViewById(R.id.duration)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.list_image).getVisibility());
		assertNotNull(((ImageView) row.findViewById(R.id.list_image)).getDrawable());
	}

	@Test
	public void listsTheVideosAndARowOpensItsAddress() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveYoutubeView.class).putExtra("jObj", page).putExtra("screenId", 1801);
		Activity screen = Robolectric.buildActivity(aveYoutubeView.class, intent).setup().get();
		ListView list = loaded(screen);

		assertRow(list.getChildAt(0), "The harbour", "A walk by the sea", "2:05");
		assertRow(list.getChildAt(1), "The market", "Saturday morning", "1:01");
		assertTrue(ContentServer.requests.contains("/images/thumb2.png"));
		// A row shown again takes its thumbnail from the cache.
		int fetched = ContentServer.requests.size();
		list.getAdapter().getView(0, null, list);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(fetched, ContentServer.requests.size());

		list.performItemClick(list.getChildAt(1), 1, 1);
		// The row opens its video address with a plain view intent.
		Intent video = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, video.getAction());
		assertEquals("http://127.0.0.1:8765/videos/market.mp4", video.getDataString());
	}

	@Test
	public void drawerMenuShowsTheVideos() throws Exception {
		// A drawer app with one item and none of the grid or color fields, which the drawer then
		// does without.
		JSONObject item = new JSONObject().put("accountScreenID", 1801).put("screenType", "aveYoutubeView").put("title", "<EN>Videos<EN>")
				.put("isLoginActive", "false").put("roles", new JSONArray());
		JSONObject app = new JSONObject().put("type", "2").put("navigationItems", new JSONArray().put(item));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", app.toString());
		Activity drawer = Robolectric.buildActivity(SlidingMenu.class, intent).setup().get();
		ListView list = loaded(drawer);

		assertRow(list.getChildAt(0), "The harbour", "A walk by the sea", "2:05");
		assertRow(list.getChildAt(1), "The market", "Saturday morning", "1:01");
	}

	@Test
	public void aThumbnailThatIsNoImageCrashesNothing() throws Exception {
		java.util.List<Throwable> crashes = StartTest.crashes();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveYoutubeView.class)
				.putExtra("jObj", page.replace("images/thumb1.png", "json/1801")).putExtra("screenId", 1801);
		ListView list = loaded(Robolectric.buildActivity(aveYoutubeView.class, intent).setup().get());
		// Gives the failed decode time to run and post its result before checking the second row
		// and the crash list.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertRow(list.getChildAt(1), "The market", "Saturday morning", "1:01");
		assertEquals(0, crashes.size());
	}
}
