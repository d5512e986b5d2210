/*
 * Checks the Twitter screen with the sample id 2001, both as its own activity and as a fragment in
 * the drawer menu. Each test copies the sample account's tweets into a temporary folder served on
 * port 8765 and loads the sample screen JSON, limited to three tweets. It covers the listed
 * tweets, an unknown account and an offline device, and the follow action, which first runs the
 * app authorization through AuthorizationActivity's web view and then follows after a
 * confirmation. It reuses StartTest's serving, menu-building and waiting helpers.
 */
package com.miralio.activities;

import static com.miralio.activities.StartTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.miralio.fragments.aveTweetViewFragment;
import com.miralio.helpers.TwitterSession;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import org.robolectric.shadows.ShadowToast;

/** The Twitter screen 2001 of the sample data, on the stand-in Twitter API: its tweets and the follow menu. */
@RunWith(RobolectricTestRunner.class)
public class TweetViewTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/**
	 * The Robolectric application, used for intents, strings and the network state.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The sample screen 2001 JSON with tweetCount set to "3"; tests copy it before changing it, so
	 * it stays unchanged.
	 */
	private JSONObject page;

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		// Gives the server the tweets for the account miralio, the user name in the sample screen
		// JSON.
		Files.copy(new File("stubs/data/twitter/miralio.json").toPath(), new File(data.newFolder("twitter"), "miralio.json").toPath());
		page = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/json/2001.json").toPath()), "UTF-8")).put("tweetCount", "3");
	}

	/**
	 * The screen reads its JSON from the jObj extra and its id from screenId, as the menus pass
	 * them.
	 */
	private aveTweetView open(JSONObject json) {
		Intent intent = new Intent(app, aveTweetView.class).putExtra("jObj", json.toString()).putExtra("screenId", 2001);
		return Robolectric.buildActivity(aveTweetView.class, intent).setup().get();
	}

	/** Waits, running the main looper, until the value is there (non-null, not false). */
	private static <T> T await(Callable<T> value) throws Exception {
		// Up to 200 rounds of 50 ms. idleFor also advances the main looper's clock, so delayed
		// posts run too. Boolean.FALSE counts as not ready, which lets isFinishing and string
		// comparisons be awaited. It throws on timeout, unlike awaitStarted, which returns null.
		for (int waited = 0; waited < 10000; waited += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			T result = value.call();
			if (result != null && !Boolean.FALSE.equals(result)) {
				return result;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The sample account's three latest tweets; a tap opens the tweet's page. */
	static void checkTweets(ListView list) throws Exception {
		// Three rows because tweetCount is "3"; row 1 is built fresh with getView so its text can
		// be read without layout.
		assertEquals(3, list.getAdapter().getCount());
		TextView second = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tweet);
		assertEquals("Tip: a drawer menu shows its first screen at start.", second.getText().toString());
		// The click goes through the list's item listener, which starts a view intent for the
		// tweet's page.
		list.performItemClick(null, 1, 1);
		assertEquals("https://twitter.com/miralio/status/1744000000000000003", awaitStarted().getDataString());
	}

	private static void follow(aveTweetView screen) {
		// Runs pending work first so the options menu exists before its follow item is invoked.
		shadowOf(Looper.getMainLooper()).idle();
		screen.getWindow().performPanelIdentifierAction(Window.FEATURE_OPTIONS_PANEL, R.id.twitter_follow_action, 0);
	}

	@Test
	public void listsTheAccountsTweetsElseTellsWhy() throws Exception {
		checkTweets((ListView) open(page).findViewById(R.id.twitter_list));

		// A copy with the user name "nobody", which the server has no tweets for, gives an empty
		// list and a toast.
		ListView none = (ListView) open(new JSONObject(page.toString()).put("userName", "nobody")).findViewById(R.id.twitter_list);
		assertEquals(0, none.getAdapter().getCount());
		assertEquals(app.getString(R.string.invalid_or_secret_twitter_account), ShadowToast.getTextOfLatestToast());

		// The device stays offline for the rest of this test; the screen then finishes at once
		// with a connection toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertTrue(open(page).isFinishing());
		assertEquals(app.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void followAuthorizesTheAppFirstThenFollowsOnYes() throws Exception {
		aveTweetView screen = open(page);
		// Without a user token the follow action starts AuthorizationActivity instead of
		// following.
		follow(screen);
		Intent next = awaitStarted();
		assertEquals(AuthorizationActivity.class.getName(), next.getComponent().getClassName());

		AuthorizationActivity signIn = Robolectric.buildActivity(AuthorizationActivity.class, next).setup().get();
		// Waits until the sign-in web view has loaded a URL, then fetches that consent page
		// directly from the server.
		String consent = new String(new URL(await(() -> shadowOf(signIn.webView).getLastLoadedUrl())).openStream().readAllBytes(), "UTF-8");
		Matcher link = Pattern.compile("href=\"([^\"]*)\"").matcher(consent);
		assertTrue(link.find());
		// The user follows the consent page's link.
		shadowOf(signIn.webView).getWebViewClient().shouldOverrideUrlLoading(signIn.webView, link.group(1).replace("&amp;", "&"));
		// Once the client has handled the callback, the activity stores the user token and
		// finishes.
		await(signIn::isFinishing);
		assertTrue(new TwitterSession(app).getUserToken() != null);

		// With a token, follow now asks for confirmation; Yes sends the follow request.
		follow(screen);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> app.getString(R.string.follow_done).equals(ShadowToast.getTextOfLatestToast()));
		// The server appends each followed account to following.txt, so one follow gives one line.
		assertEquals("miralio\n", new String(Files.readAllBytes(new File(data.getRoot(), "twitter/following.txt").toPath()), "UTF-8"));
		assertFalse(screen.progressDialog.isShowing());
	}

	/** The list of the drawer's tweet fragment for the screen, once it is shown. */
	private static ListView shownList(SlidingMenu drawer, int screenId) {
		// Returns null until the fragment for this screen id is in the container and resumed, so
		// await keeps polling across fragment switches.
		Fragment shown = drawer.getFragmentManager().findFragmentById(R.id.frame_container);
		return shown instanceof aveTweetViewFragment && shown.isResumed() && shown.getArguments().getInt("screenId") == screenId
				? (ListView) shown.getView().findViewById(R.id.twitter_list) : null;
	}

	@Test
	public void drawerFragmentListsTheAccountsTweetsElseTellsWhy() throws Exception {
		// serve writes into json/, which must exist first.
		data.newFolder("json");
		StartTest.serve(data.getRoot(), "2001", page.toString());
		StartTest.serve(data.getRoot(), "2002", new JSONObject(page.toString()).put("userName", "nobody").toString());
		// Type 2 opens the drawer menu, which shows its first item, 2001, at start.
		JSONObject menu = StartTest.app(2, StartTest.item(2001, "aveTweetView", "Tweets"), StartTest.item(2002, "aveTweetView", "Nobody"));
		SlidingMenu drawer = Robolectric.buildActivity(SlidingMenu.class, new Intent(app, SlidingMenu.class).putExtra("localObj", menu.toString())).setup().get();
		checkTweets(await(() -> shownList(drawer, 2001)));

		// Selecting the second drawer row replaces the fragment with the one for 2002, the unknown
		// account.
		drawer.drawerList.performItemClick(drawer.drawerList.getChildAt(1), 1, 1);
		assertEquals(0, await(() -> shownList(drawer, 2002)).getAdapter().getCount());
		assertEquals(app.getString(R.string.invalid_or_secret_twitter_account), ShadowToast.getTextOfLatestToast());

		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// Offline, choosing the first row again makes the drawer activity finish with the
		// connection toast.
		drawer.drawerList.performItemClick(drawer.drawerList.getChildAt(0), 0, 0);
		await(drawer::isFinishing);
		assertEquals(app.getString(R.string.please_check_your_internet_connection), ShadowToast.getTextOfLatestToast());
	}
}
