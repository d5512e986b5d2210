/*
 * Drives the web, map, custom HTML, call-now and under-construction screens under Robolectric.
 * Each screen runs two ways: as an activity started from an Intent, and as a fragment added to a
 * plain AveActivity. Before each test, ContentServer serves a temporary folder so screens can
 * fetch pages and a script from a local URL. Every screen gets its settings as a JSON string in
 * the jObj extra or argument. The tests then inspect the shadow WebView, started Intents or view
 * tree. The waiting helpers idle the main looper between short sleeps for a fixed number of
 * rounds, so a screen that never gets there fails the test instead of hanging it.
 */
package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import com.miralio.activities.AveActivity;
import com.miralio.activities.aveCallNowView;
import com.miralio.activities.aveCustomScreenView;
import com.miralio.activities.aveHotelInsideReservationView;
import com.miralio.activities.aveHotelTaskView;
import com.miralio.activities.aveMapView;
import com.miralio.activities.aveWeatherView;
import com.miralio.activities.aveWebView;
import com.miralio.fragments.aveCustomScreenViewFragment;
import com.miralio.fragments.aveMapViewFragment;
import com.miralio.fragments.aveWebViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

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
import org.robolectric.util.ReflectionHelpers;

/** The web, map, custom HTML, call-now and under-construction screens (screen ids as the menus put them). */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	/**
	 * TemporaryFolder gives each test a new folder, and that folder is the root ContentServer
	 * serves, so any file written into it can be fetched under SERVER.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * The port must match the one passed to ContentServer.start in setUp, because every URL the
	 * screens fetch is built from this prefix.
	 */
	static final String SERVER = "http://127.0.0.1:8765/";
	/**
	 * This is served as script.txt. A screen that runs it loads this javascript: URL, so after the
	 * page finishes, the last loaded URL equals this exact string.
	 */
	static final String SCRIPT = "javascript:document.title='ran'";
	/**
	 * Single-quoted JSON that org.json accepts, with two language variants in the title and two
	 * flags. The first flag's title carries an ampersand and an accented letter to test escaping.
	 * The second flag's longitude is written as 29, but the page is expected to print it as 29.0.
	 */
	static final String MAP = "{'title':'<EN>Find us<EN><TR>Bizi bulun<TR>','lattitude':'41.0082','longitude':'28.9784','flags':["
			+ "{'lattitude':'41.01','longitude':'28.98','title':'Shop & Caf\u00e9','detail':'Open 9-18'},"
			+ "{'lattitude':'41.2','longitude':'29','title':'Depot','detail':'Back door'}]}";

	/**
	 * Runs before every test so the server and script file exist before any screen starts
	 * fetching.
	 */
	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		Files.write(new File(data.getRoot(), "script.txt").toPath(), SCRIPT.getBytes());
	}

	/**
	 * The JSON is parsed and re-serialised so single quotes become valid double-quoted JSON; every
	 * screen here gets screenId 1201.
	 */
	private static Intent intent(Class<?> screen, String json) throws Exception {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jObj", new JSONObject(json).toString()).putExtra("screenId", 1201);
	}

	/**
	 * setup() drives the activity through create, start and resume and makes it visible, so its
	 * views and any work begun in onCreate exist when this returns.
	 */
	private static <T extends Activity> T start(Class<T> screen, String json) throws Exception {
		return Robolectric.buildActivity(screen, intent(screen, json)).setup().get();
	}

	/** Hosts a drawer fragment the way SlidingMenu does. */
	private static View host(Fragment fragment, String json) throws Exception {
		Bundle args = new Bundle();
		// The screen class is derived by dropping "Fragment" from the simple name; for example,
		// aveWebViewFragment gives com.miralio.activities.aveWebView.
		args.putString("class", "com.miralio.activities." + fragment.getClass().getSimpleName().replace("Fragment", ""));
		args.putInt("screenId", 1201);
		args.putString("jObj", new JSONObject(json).toString());
		fragment.setArguments(args);
		// The AveActivity only hosts the fragment. commitNow runs the transaction synchronously,
		// so getView already returns the fragment's view.
		AveActivity activity = Robolectric.buildActivity(AveActivity.class).setup().get();
		activity.getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		return fragment.getView();
	}

	/** The web view once it loads its page, which waits for the script fetched off the UI thread. */
	private static WebView loading(WebView web) throws Exception {
		// Polls for at most 200 rounds of 50 ms, about 10 s. Each round idles the main looper so
		// results posted by the fetching thread reach the view. If nothing loads, the view is
		// returned anyway and the caller's assertion fails.
		for (int i = 0; i < 200 && shadowOf(web).getLastLoadedUrl() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return web;
	}

	/** The URL the web view shows once its page has finished. */
	private static String afterPage(WebView web) {
		// Robolectric never finishes pages by itself, so the screen's own WebViewClient is called
		// by hand. A screen holding a fetched script is expected to load it here, which replaces
		// the last loaded URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		return shadowOf(web).getLastLoadedUrl();
	}

	@Test
	public void webScreenLoadsItsUrlThenRunsTheFetchedScript() throws Exception {
		WebView web = loading(start(aveWebView.class, "{'URL':'" + SERVER + "page.html','scriptPath':'" + SERVER + "script.txt'}").findViewById(R.id.web_view));

		assertEquals(SERVER + "page.html", shadowOf(web).getLastLoadedUrl());
		// The page URL has been replaced by the script's javascript: URL, which shows the script
		// ran only after the page finished.
		assertEquals(SCRIPT, afterPage(web));
	}

	@Test
	public void webScreenWithoutScriptRunsNoneLeftByAnEarlierScreen() throws Exception {
		// The first screen fetches a script. The next two screens must still end on their own
		// page: one has no scriptPath key and the other has a JSON null.
		loading(start(aveWebView.class, "{'URL':'" + SERVER + "a.html','scriptPath':'" + SERVER + "script.txt'}").findViewById(R.id.web_view));

		assertEquals(SERVER + "b.html", afterPage(loading(start(aveWebView.class, "{'URL':'" + SERVER + "b.html'}").findViewById(R.id.web_view))));
		assertEquals(SERVER + "c.html", afterPage(loading(start(aveWebView.class, "{'URL':'" + SERVER + "c.html','scriptPath':null}").findViewById(R.id.web_view))));
	}

	/** Whether the dialog still shows once the screen's background work is over (10 s at most). */
	private static boolean stays(Dialog dialog) throws Exception {
		// Uses the same 200 × 50 ms budget as loading, and stops as soon as the dialog is
		// dismissed.
		for (int i = 0; i < 200 && dialog.isShowing(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return dialog.isShowing();
	}

	@Test
	public void webScreensCloseTheirDialogWithoutAUrlOrWhenTheScriptFails() throws Exception {
		// Covers two cases, each checked on both the activity and the fragment. One is empty JSON
		// with no URL. The other points the script at port 1 on the local host, where the test
		// expects the fetch to fail.
		for (String json : new String[] { "{}", "{'URL':'" + SERVER + "page.html','scriptPath':'http://127.0.0.1:1/script.txt'}" }) {
			assertFalse(json, stays(start(aveWebView.class, json).progressDialog));
			Fragment fragment = new aveWebViewFragment();
			host(fragment, json);
			// The fragment's dialog is read by reflection through the field name progressDialog,
			// so renaming that field breaks this test.
			assertFalse(json, stays((Dialog) ReflectionHelpers.getField(fragment, "progressDialog")));
		}
	}

	/** Checks the page map.html gives and, through a getCoords alert, the navigation it offers. */
	private static String checkMap(WebView web) {
		// The map screen fills its page through loadDataWithBaseURL, so the HTML is read from that
		// shadow call.
		String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
		assertTrue(page, page.contains("<h1>Find us</h1><p>41.0082, 28.9784</p>"));
		// Captures each getCoords call's coordinates, up to the next ", 4]" on the same line. The
		// two find calls must return them in the order the flags were given.
		Matcher entries = Pattern.compile("getCoords\\(([\\d.]+,[\\d.]+)\\);.*?, 4\\]").matcher(page);
		assertTrue(entries.find());
		assertEquals("41.01,28.98", entries.group(1));
		assertTrue(entries.find());
		// The input longitude 29 comes back as 29.0, so the page writes the parsed number rather
		// than the input text.
		assertEquals("41.2,29.0", entries.group(1));
		// The ampersand must be HTML-escaped while the é is left as it is. No {lat}, {long},
		// {title} or {locations} placeholder may remain; (?s) lets .* match across line breaks.
		assertTrue(page.contains("Shop &amp; Caf\u00e9") && !page.matches("(?s).*\\{(lat|long|title|locations)\\}.*"));

		navigate(web);
		// Pressing yes in navigate is expected to start a google.navigation Intent aimed at the
		// first flag.
		Intent nav = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("google.navigation:q=41.01,28.98", nav.getDataString());
		// With no app to navigate, yes does nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// After checkActivities(true), Robolectric throws when a started Intent has no handler, so
		// this second press passes only if the screen copes with that case.
		navigate(web);
		return page;
	}

	/** Says yes to the navigation the page's getCoords alert for the first flag offers. */
	private static void navigate(WebView web) {
		// Calls the screen's WebChromeClient directly with the first flag's coordinates as the
		// alert message, as the page's getCoords would. The JsResult receiver does nothing because
		// only the dialog it opens is checked.
		shadowOf(web).getWebChromeClient().onJsAlert(web, "", "41.01,28.98", new JsResult(new JsResult.ResultReceiver() {
			@Override
			public void onJsResultComplete(JsResult result) {
			}
		}));
		// Presses the positive button on the newest alert dialog, the one just opened. Idling the
		// looper then lets posted work, such as starting navigation, run.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mapScreenListsItsFlagsAndOffersNavigationToAPoint() throws Exception {
		checkMap((WebView) start(aveMapView.class, MAP).findViewById(R.id.map_webview));
	}

	@Test
	public void customScreenShowsItsHtml() throws Exception {
		WebView web = start(aveCustomScreenView.class, "{'title':'Hi','contentHtml':'<h1>Hello</h1>'}").findViewById(R.id.custom_screen_view);

		// The custom screen uses loadData rather than loadDataWithBaseURL, and passes contentHtml
		// unchanged; the title is not part of the loaded data.
		assertEquals("<h1>Hello</h1>", shadowOf(web).getLastLoadData().data);
	}

	@Test
	public void callNowDialsThisScreensNumberAndNoneForNull() throws Exception {
		// A different number is first put in the shared static screenJson. The dial Intent must
		// still use the number from this screen's own Intent.
		AveActivity.screenJson = new JSONObject("{'phoneNumber':'111'}");
		start(aveCallNowView.class, "{'phoneNumber':'+901234567'}").findViewById(R.id.call_now_image).performClick();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+901234567", dial.getDataString());

		// The text "null", not a JSON null, means there is no number, and clicking then starts no
		// Intent at all.
		start(aveCallNowView.class, "{'phoneNumber':'null'}").findViewById(R.id.call_now_image).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void underConstructionScreensShowTheirMessage() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { aveWeatherView.class, aveHotelInsideReservationView.class, aveHotelTaskView.class }) {
			// Takes the first view the screen put into the content frame and expects its first
			// child to be the message. The class name is the failure message, so a failure shows
			// which screen broke.
			ViewGroup root = (ViewGroup) ((ViewGroup) start(screen, "{}").findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(screen.getName(), "This screen is under construction.", ((TextView) root.getChildAt(0)).getText().toString());
		}
	}

	@Test
	public void webFragmentLoadsItsUrlThenRunsTheScript() throws Exception {
		WebView web = loading(host(new aveWebViewFragment(), "{'URL':'" + SERVER + "page.html','scriptPath':'" + SERVER + "script.txt'}").findViewById(R.id.web_view));

		assertEquals(SERVER + "page.html", shadowOf(web).getLastLoadedUrl());
		assertEquals(SCRIPT, afterPage(web));
		// A second fragment with no scriptPath ends on its own page even though the first fragment
		// fetched a script.
		assertEquals(SERVER + "b.html", afterPage(loading(host(new aveWebViewFragment(), "{'URL':'" + SERVER + "b.html'}").findViewById(R.id.web_view))));
	}

	@Test
	public void mapFragmentFillsThePageWithAWorkingDirectionsIcon() throws Exception {
		// After the shared map checks, the page is expected to embed a PNG icon as a base64 data
		// URI.
		String page = checkMap((WebView) host(new aveMapViewFragment(), MAP).findViewById(R.id.map_webview));

		// Escaped slashes are turned back into plain ones first, because "/" is part of the base64
		// alphabet and the page may carry it as \/.
		Matcher icon = Pattern.compile("base64,([A-Za-z0-9+/=]+)").matcher(page.replace("\\/", "/"));
		assertTrue(icon.find());
		ByteBuffer png = ByteBuffer.wrap(Base64.getDecoder().decode(icon.group(1)));
		// Skips the 8-byte PNG signature, after which the file is a run of chunks.
		png.position(8);
		while (png.hasRemaining()) {
			// Each chunk is a 4-byte length, a 4-byte type, that many data bytes, then a CRC. The
			// array holds type plus data, exactly the bytes the CRC covers.
			byte[] chunk = new byte[png.getInt() + 4];
			png.get(chunk);
			CRC32 crc = new CRC32();
			crc.update(chunk);
			// The stored CRC is read as a signed int and masked to an unsigned long to match
			// CRC32.getValue. The failure message names the chunk by its four-letter type. A
			// truncated image throws BufferUnderflowException and fails the test.
			assertEquals("CRC of chunk " + new String(chunk, 0, 4), crc.getValue(), png.getInt() & 0xffffffffL);
		}
	}

	@Test
	public void customFragmentShowsItsHtml() throws Exception {
		WebView web = host(new aveCustomScreenViewFragment(), "{'contentHtml':'<p>Drawer</p>'}").findViewById(R.id.custom_screen_view);

		// The drawer fragment, given no title, still loads contentHtml as it is.
		assertEquals("<p>Drawer</p>", shadowOf(web).getLastLoadData().data);
	}
}
