/*
 * Covers stage mode: SplashActivity leads to aveStageView, where an app code is typed and sent to
 * the server. A known code leads to StageSplashActivity, with its image and music, and then to the
 * app's menu. Failure paths check the toast shown and that nothing starts. Other tests open the
 * help dialog and the page buttons, and press the refresh button that live builds add to a custom
 * screen. Refresh either restarts that screen with fresh JSON or, in a tab menu, reloads the whole
 * app through StageSplashActivity. setUp copies the app code table and the grid JSONs into a fresh
 * server root; images starts empty, so a splash image exists only where a test copies it.
 */
package com.miralio.activities;

import static com.miralio.activities.StartTest.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/** Stage mode: an app opened by its app code, its splash, and the refresh button of live builds. */
@RunWith(RobolectricTestRunner.class)
public class StageTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("images");
		for (String name : new String[] { "appcodes.properties", "json/grid.json", "json/nav_grid.json", "json/aveIntroMessage_grid.json" }) {
			new File(data.getRoot(), name).getParentFile().mkdirs();
			Files.copy(new File("stubs/data", name).toPath(), new File(data.getRoot(), name).toPath());
		}
	}

	/**
	 * The path the app saves a downloaded file to in its image directory.
	 */
	private static String file(String name) {
		return new File(MiraLioApplication.imageDirectoryPath, name).getPath();
	}

	@Test
	public void anAppCodeOpensThatAppsMenuAfterItsSplash() throws Exception {
		Files.copy(new File("stubs/data/images/splash.png").toPath(), new File(data.getRoot(), "images/splash.png").toPath());
		Files.write(new File(data.getRoot(), "images/intro music.mp3").toPath(), new byte[64]);
		JSONObject app = new JSONObject(new String(Files.readAllBytes(new File(data.getRoot(), "json/grid.json").toPath()), "UTF-8"));
		// The space in the music file's name checks that the download URL is encoded: the request
		// log must show %20.
		Files.write(new File(data.getRoot(), "json/grid.json").toPath(), app.put("splashMusic", "http://127.0.0.1:8765/images/intro music.mp3").toString().getBytes("UTF-8"));
		// ShadowMediaPlayer plays only data sources registered here, so the saved file's path is
		// given a duration of 1000 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file("intro music.mp3")), new ShadowMediaPlayer.MediaInfo(1000, 0));
		MiraLioApplication.stageMode = true;

		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent intent = awaitStarted();
		assertEquals(aveStageView.class.getName(), intent.getComponent().getClassName());
		aveStageView stage = Robolectric.buildActivity(aveStageView.class, intent).setup().get();
		// Typed in lower case with a trailing space: the request uses the trimmed upper-case code,
		// while the stored username and app code are lower case.
		stage.appCodeField.setText("grid ");
		stage.loginButton.performClick();

		intent = awaitStarted();
		assertTrue(ContentServer.requests.contains("/appcode/GRID"));
		assertTrue(ContentServer.requests.contains("/images/intro%20music.mp3"));
		assertEquals(StageSplashActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("grid", MiraLioApplication.getUsername());
		assertEquals("grid", MiraLioApplication.getAppCode());
		StageSplashActivity splash = Robolectric.buildActivity(StageSplashActivity.class, intent).setup().get();
		assertNotNull(((ImageView) splash.findViewById(R.id.splash_image)).getDrawable());
		// music is a field of StageSplashActivity, read by reflection.
		assertTrue(((android.media.MediaPlayer) ReflectionHelpers.getField(splash, "music")).isPlaying());

		intent = awaitStarted();
		assertEquals(aveNavigationActivity.class.getName(), intent.getComponent().getClassName());
		// Type "1" is the grid menu, and introMsg is set because grid's intro JSON was fetched.
		assertEquals("1", new JSONObject(intent.getStringExtra("localObj")).getString("type"));
		assertTrue(intent.getBooleanExtra("introMsg", false));
		assertTrue(MiraLioApplication.getIntroMessage().contains("Welcome to the app!"));
	}

	@Test
	public void aStageSplashWithoutAMenuTypeClosesBackToTheStageScreen() throws Exception {
		// The type is not one of the numeric menu types, so the splash must finish without
		// starting anything.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StageSplashActivity.class)
				.putExtra("liveObj", "{\"type\":\"grid\"}").putExtra("navObj", "{}").putExtra("introObj", "{}");
		StageSplashActivity splash = Robolectric.buildActivity(StageSplashActivity.class, intent).setup().get();

		assertNull(awaitStarted(5000));
		assertTrue(splash.isFinishing());
	}

	@Test
	public void theStageScreenStartedWithAnAppConnectsWithTheStoredCode() throws Exception {
		// With a stored code, the stage screen connects on its own. The loop waits until the login
		// button is enabled again, which marks the attempt as done.
		MiraLioApplication.setAppCode("GRID");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveStageView.class).putExtra("localObj", "{}");
		aveStageView stage = Robolectric.buildActivity(aveStageView.class, intent).setup().get();
		for (int i = 0; i < 200 && !stage.loginButton.isEnabled(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(ContentServer.requests.contains("/appcode/GRID"));
	}

	private static void connect(aveStageView stage, String code, String toast) throws InterruptedException {
		stage.appCodeField.setText(code);
		stage.loginButton.performClick();
		// An attempt is over once the button is enabled again and the download dialog is closed;
		// only then is the toast checked.
		for (int i = 0; i < 200 && !(stage.loginButton.isEnabled() && !stage.downloadDialog.isShowing()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(stage).getNextStartedActivity());
	}

	@Test
	public void theStageScreenStaysOnAnUnknownCodeAFailedDownloadOrOffline() throws Exception {
		aveStageView stage = Robolectric.buildActivity(aveStageView.class).setup().get();
		connect(stage, "NOPE", stage.getString(R.string.please_check_your_app_code));
		// GRID is known, but its splash image is missing on the server.
		connect(stage, "GRID", stage.getString(R.string.common_error));
		// After the failed download, the stored app code is a single space.
		assertEquals(" ", MiraLioApplication.getAppCode());

		// With no active network, the same known code gets the connection message instead.
		shadowOf((ConnectivityManager) stage.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		connect(stage, "GRID", stage.getString(R.string.please_check_your_internet_connection));
	}

	@Test
	public void theStageScreensHelpAndPageButtonsOpen() throws Exception {
		aveStageView stage = Robolectric.buildActivity(aveStageView.class).setup().get();
		// A touch near the left edge of the code field opens no help; one near its right edge
		// opens StageIntroDialog.
		stage.appCodeField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stage.appCodeField.getLeft() + 1, 5, 0));
		assertTrue(!(ShadowDialog.getLatestDialog() instanceof StageIntroDialog));
		stage.appCodeField.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, stage.appCodeField.getRight() - 1, 5, 0));
		Dialog help = ShadowDialog.getLatestDialog();
		assertTrue(help instanceof StageIntroDialog && help.isShowing());
		ViewGroup overlay = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(stage.getString(R.string.app_code_help), ((TextView) overlay.getChildAt(0)).getText().toString());

		// Buttons and page strings are parallel arrays; each button must open its page with
		// ACTION_VIEW.
		int[] buttons = { R.id.login_facebook, R.id.login_twitter, R.id.login_webpage };
		int[] pages = { R.string.facebook_page, R.string.twitter_page, R.string.webpage_page };
		for (int i = 0; i < 3; i++) {
			stage.findViewById(buttons[i]).performClick();
			Intent page = shadowOf(stage).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, page.getAction());
			assertEquals(stage.getString(pages[i]), page.getDataString());
		}
	}

	private static Activity customScreen() throws Exception {
		MiraLioApplication.isLiveMode = true;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveCustomScreenView.class)
				.putExtra("jObj", "{\"title\":\"<EN>Old<EN>\",\"contentHtml\":\"old\"}").putExtra("screenId", 1203);
		Activity screen = Robolectric.buildActivity(aveCustomScreenView.class, intent).setup().get();
		RelativeLayout layout = (RelativeLayout) screen.findViewById(R.id.custom_screen_layout);
		// The refresh button is the layout's last child.
		TextView refresh = (TextView) layout.getChildAt(layout.getChildCount() - 1);
		assertEquals("Refresh", refresh.getText().toString());
		refresh.performClick();
		return screen;
	}

	@Test
	public void theRefreshButtonReloadsTheScreenWithTheServersNewJson() throws Exception {
		// The server holds newer JSON than the screen is started with, so a refresh must bring in
		// "new".
		Files.write(new File(data.getRoot(), "json/1203.json").toPath(), "{\"title\":\"<EN>New<EN>\",\"contentHtml\":\"new\"}".getBytes("UTF-8"));
		Activity screen = customScreen();

		Intent intent = awaitStarted();
		assertEquals(aveCustomScreenView.class.getName(), intent.getComponent().getClassName());
		assertEquals("new", new JSONObject(intent.getStringExtra("jObj")).getString("contentHtml"));
		assertEquals(1203, intent.getIntExtra("screenId", 0));
		// The refreshed screen replaces the old one, which finishes.
		assertTrue(screen.isFinishing());
	}

	@Test
	public void inTheTabMenuTheRefreshButtonReloadsTheWholeApp() throws Exception {
		// In a tab menu, refresh reloads the whole app from grid.json, so the Intent carries its
		// menu, navigation and intro JSON.
		MiraLioApplication.setUsername("grid");
		MiraLioApplication.setIsTabMenu(RuntimeEnvironment.getApplication(), true);
		customScreen();

		Intent intent = awaitStarted();
		assertEquals(StageSplashActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", new JSONObject(intent.getStringExtra("liveObj")).getString("type"));
		assertEquals("EN", new JSONObject(intent.getStringExtra("navObj")).getString("defaultLanguage"));
		assertTrue(new JSONObject(intent.getStringExtra("introObj")).has("introMessage"));
	}
}
