/*
 * Exercises the MP3 player page, screen 1601, both as the aveMP3View activity and as the fragment
 * that SlidingMenu opens from its drawer. ShadowMediaPlayer knows three track URLs, so play,
 * pause, next, previous, list taps and the seek bar run without real audio. Both screens keep
 * their player in a static mediaPlayer field, which setUp resets and the tests inspect. Loading a
 * track shows a ProgressDialog and completes through the main looper, so click and tap wait for
 * that dialog with await. The fragment only gets its page once servePage has written it.
 */
package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.miralio.activities.SlidingMenu;
import com.miralio.activities.aveMP3View;
import com.miralio.fragments.aveMP3ViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The MP3 player screen (id 1601) as an activity and as a drawer fragment. */
@RunWith(RobolectricTestRunner.class)
public class Mp3ViewTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	static final String MEDIA = "http://127.0.0.1:8765/media/track";
	/**
	 * Index i names the track at MEDIA + (i + 1) + ".wav", which assertPlaying relies on.
	 */
	static final String[] TITLES = { "Morning tune", "Noon tune", "Evening tune" };
	/**
	 * Cell background "cell", font size 21 and three tracks; the other table styles are null, and
	 * the JSON uses single quotes.
	 */
	static final String PAGE = "{'mainImageName':null,'contentText':'Tunes','tableCellBackground':{'name':'cell'},'tableFontSize':21,"
			+ "'tableFontName':null,'tableTextColor':null,'tableRowHeight':null,'tableItems':[{'title':'Morning tune','fileURL':'" + MEDIA
			+ "1.wav'},{'title':'Noon tune','fileURL':'" + MEDIA + "2.wav'},{'title':'Evening tune','fileURL':'" + MEDIA + "3.wav'}]}";

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
		// The players are static, so each test starts with fresh ones. Tests that check that a
		// switch releases the old player compare against these.
		aveMP3View.mediaPlayer = new MediaPlayer();
		aveMP3ViewFragment.mediaPlayer = new MediaPlayer();
		for (int i = 1; i <= 3; i++) {
			// Registers each URL with a 3725000 ms duration and no preparation delay. 3725000 ms
			// is 3725 s, or 1 h 2 min 5 s, shown as 01:02:05.
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + i + ".wav"), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		}
	}

	private static ActivityController<aveMP3View> build(String json) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveMP3View.class)
				.putExtra("jObj", new JSONObject(json).toString()).putExtra("screenId", 1601);
		// The controller is returned so that a test can still drive pause, stop and destroy.
		return Robolectric.buildActivity(aveMP3View.class, intent).setup();
	}

	private static aveMP3View start(String json) throws Exception {
		return build(json).get();
	}

	/** The drawer menu with the MP3 page (id 1601) as its only item, which it opens. */
	private static ActivityController<SlidingMenu> drawer() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", "{\"type\":\"2\",\"navigationItems\":["
				+ "{\"accountScreenID\":1601,\"screenType\":\"aveMP3View\",\"title\":\"<EN>Music<EN>\",\"isLoginActive\":\"false\",\"roles\":[]}]}");
		ActivityController<SlidingMenu> menu = Robolectric.buildActivity(SlidingMenu.class, intent).setup();
		// The menu does not place its only item into frame_container at once, so this waits for
		// the fragment before handing the controller back.
		await(() -> menu.get().getFragmentManager().findFragmentById(R.id.frame_container) != null);
		return menu;
	}

	private static aveMP3ViewFragment fragment(ActivityController<SlidingMenu> menu) {
		return (aveMP3ViewFragment) menu.get().getFragmentManager().findFragmentById(R.id.frame_container);
	}

	private void servePage() throws Exception {
		// Only the fragment fetches its page from the server; without this call it opens with no
		// adapter, as the last test checks.
		Files.write(new File(data.getRoot(), "json/1601.json").toPath(), PAGE.replace('\'', '"').getBytes("UTF-8"));
	}

	/** Taps a row of the list and waits until its loading dialog is gone. */
	private static void tap(ListView list, int row, ProgressDialog dialog) throws Exception {
		// The row view, position and id are all given by the row index.
		list.performItemClick(list.getChildAt(row), row, row);
		await(() -> !dialog.isShowing());
	}

	/**
	 * Runs the main looper task by task until the condition holds (worker threads post to it); the
	 * now-playing animation restarts itself, so the looper never runs dry and idle() would not return.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		while (!done.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			// Sleeping while idle lets worker threads post their results. Otherwise exactly one
			// task runs before the condition is checked again.
			if (looper.isIdle()) {
				Thread.sleep(10);
			} else {
				looper.runOneTask();
			}
		}
	}

	/** Clicks a control and waits until its loading dialog is gone. */
	private static void click(View control, ProgressDialog dialog) throws Exception {
		control.performClick();
		await(() -> !dialog.isShowing());
	}

	private static void assertPlaying(MediaPlayer player, int track, View root) {
		assertTrue(player.isPlaying());
		// track is zero-based, so track 0 must have loaded track1.wav.
		assertEquals(DataSource.toDataSource(MEDIA + (track + 1) + ".wav"), shadowOf(player).getDataSource());
		assertEquals("Now playing: " + TITLES[track], ((TextView) root.findViewById(R.id.mp3_play_text)).getText().toString());
		// getCreatedFromResId tells which drawable the button was last given: pause while playing,
		// play while paused.
		assertEquals(R.drawable.pause, shadowOf(((ImageButton) root.findViewById(R.id.button_play)).getDrawable()).getCreatedFromResId());
	}

	private static void assertPaused(MediaPlayer player, View root) {
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play, shadowOf(((ImageButton) root.findViewById(R.id.button_play)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void listsTheTracksPlayPlaysTheFirstAndPlayAgainPauses() throws Exception {
		// Saves play.png as cell.png in the image directory, so that the tableCellBackground named
		// "cell" is found and the row gets a background.
		Files.write(new File(MiraLioApplication.imageDirectoryPath, "cell.png").toPath(),
				Files.readAllBytes(new File("src/main/res/drawable/play.png").toPath()));
		aveMP3View screen = start(PAGE);
		ListView list = screen.findViewById(R.id.mp3_list);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		TextView title = row.findViewById(R.id.content_list_title);
		assertEquals("Evening tune", title.getText().toString());
		// The text size comes back in pixels; dividing by scaledDensity gives 21, so tableFontSize
		// is applied in sp.
		assertEquals(21f, title.getTextSize() / screen.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertNotNull(row.getBackground());
		assertEquals(View.VISIBLE, row.findViewById(R.id.arrow_image).getVisibility());

		// Play with no track chosen starts track 0 behind the loading dialog. The second press
		// only pauses, so it is not awaited.
		click(screen.playButton, screen.progressDialog);
		assertPlaying(aveMP3View.mediaPlayer, 0, screen.getWindow().getDecorView());
		screen.playButton.performClick();
		assertPaused(aveMP3View.mediaPlayer, screen.getWindow().getDecorView());
	}

	@Test
	public void tapPlaysThatTrackAndNextAndPreviousWrapAtTheEnds() throws Exception {
		aveMP3View screen = start(PAGE);
		View root = screen.getWindow().getDecorView();
		ListView list = screen.findViewById(R.id.mp3_list);
		// From the last track, forward wraps to the first (2 to 0), previous wraps back (0 to 2)
		// and then steps down to 1.
		list.performItemClick(list.getChildAt(2), 2, 2);
		await(() -> !screen.progressDialog.isShowing());
		assertPlaying(aveMP3View.mediaPlayer, 2, root);

		click(screen.forwardButton, screen.progressDialog);
		assertPlaying(aveMP3View.mediaPlayer, 0, root);
		click(screen.previousButton, screen.progressDialog);
		assertPlaying(aveMP3View.mediaPlayer, 2, root);
		click(screen.previousButton, screen.progressDialog);
		assertPlaying(aveMP3View.mediaPlayer, 1, root);
	}

	@Test
	public void totalTimeShowsTheTrackLengthAndTheSeekBarSeeks() throws Exception {
		aveMP3View screen = start(PAGE);
		click(screen.playButton, screen.progressDialog);
		// The total time label is filled through the looper, so it is awaited rather than read at
		// once.
		await(() -> "01:02:05".equals(screen.totalTimeText.getText().toString()));

		SeekBar bar = screen.seekBar;
		bar.setProgress(61000);
		long now = SystemClock.uptimeMillis();
		// The bar's position is taken on touch-down: progress 61000 becomes a seek to 61000 ms,
		// still pending on the shadow player.
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(61000, shadowOf(aveMP3View.mediaPlayer).getPendingSeek());
	}

	@Test
	public void emptyListShowsTheEmptyListMessage() throws Exception {
		// A mainImageName of the string 'null' and an empty contentText both hide their views.
		aveMP3View screen = start("{'mainImageName':'null','contentText':'','tableItems':[]}");
		assertEquals(View.GONE, screen.findViewById(R.id.mp3_img).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.mp3_text).getVisibility());

		for (View button : new View[] { screen.playButton, screen.forwardButton, screen.previousButton }) {
			// Cleared each round so that each button must raise its own toast; none of them opens
			// the loading dialog.
			ShadowToast.reset();
			button.performClick();
			assertEquals("There are no tracks.", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void drawerFragmentPlaysTheFirstTrackAndPausesAgain() throws Exception {
		servePage();
		aveMP3ViewFragment fragment = fragment(drawer());
		assertEquals(3, ((ListView) fragment.getView().findViewById(R.id.mp3_list)).getAdapter().getCount());

		click(fragment.playButton, fragment.progressDialog);
		assertPlaying(aveMP3ViewFragment.mediaPlayer, 0, fragment.getView());
		fragment.playButton.performClick();
		assertPaused(aveMP3ViewFragment.mediaPlayer, fragment.getView());
	}

	@Test
	public void switchingTracksReleasesTheOldPlayer() throws Exception {
		aveMP3View screen = start(PAGE);
		ListView list = screen.findViewById(R.id.mp3_list);
		MediaPlayer old = aveMP3View.mediaPlayer;
		click(screen.playButton, screen.progressDialog);
		// Starting a track replaces the player, so the old one must be released, which puts it in
		// END. This holds for play, for a list tap and for a tap while paused.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		old = aveMP3View.mediaPlayer;
		tap(list, 1, screen.progressDialog);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		old = aveMP3View.mediaPlayer;
		screen.playButton.performClick();
		tap(list, 2, screen.progressDialog);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		assertPlaying(aveMP3View.mediaPlayer, 2, screen.getWindow().getDecorView());
	}

	@Test
	public void drawerFragmentReleasesTheOldPlayerOnASwitch() throws Exception {
		servePage();
		aveMP3ViewFragment fragment = fragment(drawer());
		ListView list = fragment.getView().findViewById(R.id.mp3_list);
		MediaPlayer old = aveMP3ViewFragment.mediaPlayer;
		click(fragment.playButton, fragment.progressDialog);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		old = aveMP3ViewFragment.mediaPlayer;
		tap(list, 1, fragment.progressDialog);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		old = aveMP3ViewFragment.mediaPlayer;
		fragment.playButton.performClick();
		tap(list, 2, fragment.progressDialog);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
		assertPlaying(aveMP3ViewFragment.mediaPlayer, 2, fragment.getView());
	}

	@Test
	public void nextAndPreviousWhilePausedPlayTheNextAndPreviousTrack() throws Exception {
		aveMP3View screen = start(PAGE);
		click(screen.playButton, screen.progressDialog);
		// Next and previous while paused still load and play a track: track 0, pause, next gives
		// 1, then pause, previous gives 0.
		screen.playButton.performClick();
		click(screen.forwardButton, screen.progressDialog);
		assertPlaying(aveMP3View.mediaPlayer, 1, screen.getWindow().getDecorView());
		screen.playButton.performClick();
		click(screen.previousButton, screen.progressDialog);
		assertPlaying(aveMP3View.mediaPlayer, 0, screen.getWindow().getDecorView());
	}

	@Test
	public void drawerFragmentNextAndPreviousWhilePausedPlayTheNextAndPreviousTrack() throws Exception {
		servePage();
		aveMP3ViewFragment fragment = fragment(drawer());
		click(fragment.playButton, fragment.progressDialog);
		fragment.playButton.performClick();
		click(fragment.forwardButton, fragment.progressDialog);
		assertPlaying(aveMP3ViewFragment.mediaPlayer, 1, fragment.getView());
		fragment.playButton.performClick();
		click(fragment.previousButton, fragment.progressDialog);
		assertPlaying(aveMP3ViewFragment.mediaPlayer, 0, fragment.getView());
	}

	@Test
	public void aTrackThatFailsToLoadShowsFailed() throws Exception {
		// Tracks 1 and 3 throw on setDataSource. Play (track 0, track1.wav) and a tap on row 2
		// (track3.wav) each end in a Failed toast.
		ShadowMediaPlayer.addException(DataSource.toDataSource(MEDIA + "1.wav"), new IOException("unreachable"));
		ShadowMediaPlayer.addException(DataSource.toDataSource(MEDIA + "3.wav"), new IOException("unreachable"));
		aveMP3View screen = start(PAGE);
		click(screen.playButton, screen.progressDialog);
		await(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		tap(screen.findViewById(R.id.mp3_list), 2, screen.progressDialog);
		await(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void timesStopUpdatingOnceTheScreenIsGone() throws Exception {
		ActivityController<aveMP3View> controller = build(PAGE);
		// Destroys the activity, and then the drawer with its fragment, before any track is
		// chosen.
		controller.pause().stop().destroy();
		servePage();
		ActivityController<SlidingMenu> menu = drawer();
		aveMP3ViewFragment fragment = fragment(menu);
		menu.pause().stop().destroy();
		// Starts both static players by hand. The labels must stay at 00:00:00 after the 1.5 s
		// wait, so neither destroyed screen may keep updating its times.
		for (MediaPlayer player : new MediaPlayer[] { aveMP3View.mediaPlayer, aveMP3ViewFragment.mediaPlayer }) {
			player.setDataSource(MEDIA + "1.wav");
			player.prepare();
			player.start();
		}
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("00:00:00", controller.get().totalTimeText.getText().toString());
		assertEquals("00:00:00", fragment.totalTimeText.getText().toString());
	}

	@Test
	public void drawerFragmentWithoutItsPageOpensEmpty() throws Exception {
		aveMP3ViewFragment fragment = fragment(drawer());
		// Without servePage the server has no json/1601.json to return, and the list gets no
		// adapter.
		assertEquals(null, ((ListView) fragment.getView().findViewById(R.id.mp3_list)).getAdapter());
	}
}
