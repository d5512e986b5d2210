package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
	static final String[] TITLES = { "Morning tune", "Noon tune", "Evening tune" };
	static final String PAGE = "{'mainImageName':null,'contentText':'Tunes','tableCellBackground':{'name':'cell'},'tableFontSize':21,"
			+ "'tableFontName':null,'tableTextColor':null,'tableRowHeight':null,'tableItems':[{'title':'Morning tune','fileURL':'" + MEDIA
			+ "1.wav'},{'title':'Noon tune','fileURL':'" + MEDIA + "2.wav'},{'title':'Evening tune','fileURL':'" + MEDIA + "3.wav'}]}";

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
		aveMP3View.mediaPlayer = new MediaPlayer();
		aveMP3ViewFragment.mediaPlayer = new MediaPlayer();
		for (int i = 1; i <= 3; i++) {
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(MEDIA + i + ".wav"), new ShadowMediaPlayer.MediaInfo(3725000, 0));
		}
	}

	private static aveMP3View start(String json) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveMP3View.class)
				.putExtra("jObj", new JSONObject(json).toString()).putExtra("screenId", 1601);
		return Robolectric.buildActivity(aveMP3View.class, intent).setup().get();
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
		assertEquals(DataSource.toDataSource(MEDIA + (track + 1) + ".wav"), shadowOf(player).getDataSource());
		assertEquals("Now playing: " + TITLES[track], ((TextView) root.findViewById(R.id.mp3_play_text)).getText().toString());
		assertEquals(R.drawable.pause, shadowOf(((ImageButton) root.findViewById(R.id.button_play)).getDrawable()).getCreatedFromResId());
	}

	private static void assertPaused(MediaPlayer player, View root) {
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.play, shadowOf(((ImageButton) root.findViewById(R.id.button_play)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void listsTheTracksPlayPlaysTheFirstAndPlayAgainPauses() throws Exception {
		Files.write(new File(MiraLioApplication.imageDirectoryPath, "cell.png").toPath(),
				Files.readAllBytes(new File("src/main/res/drawable/play.png").toPath()));
		aveMP3View screen = start(PAGE);
		ListView list = screen.findViewById(R.id.mp3_list);
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(2, null, list);
		TextView title = row.findViewById(R.id.content_list_title);
		assertEquals("Evening tune", title.getText().toString());
		assertEquals(21f, title.getTextSize() / screen.getResources().getDisplayMetrics().scaledDensity, 0.01f);
		assertNotNull(row.getBackground());
		assertEquals(View.VISIBLE, row.findViewById(R.id.arrow_image).getVisibility());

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
		await(() -> "01:02:05".equals(screen.totalTimeText.getText().toString()));

		SeekBar bar = screen.seekBar;
		bar.setProgress(61000);
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
		assertEquals(61000, shadowOf(aveMP3View.mediaPlayer).getPendingSeek());
	}

	@Test
	public void emptyListShowsTheEmptyListMessage() throws Exception {
		aveMP3View screen = start("{'mainImageName':'null','contentText':'','tableItems':[]}");
		assertEquals(View.GONE, screen.findViewById(R.id.mp3_img).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.mp3_text).getVisibility());

		for (View button : new View[] { screen.playButton, screen.forwardButton, screen.previousButton }) {
			ShadowToast.reset();
			button.performClick();
			assertEquals("There are no tracks.", ShadowToast.getTextOfLatestToast());
		}
		assertFalse(screen.progressDialog.isShowing());
	}

	@Test
	public void drawerFragmentPlaysTheFirstTrackAndPausesAgain() throws Exception {
		Files.write(new File(data.getRoot(), "json/1601.json").toPath(), PAGE.replace('\'', '"').getBytes("UTF-8"));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", "{\"type\":\"2\",\"navigationItems\":["
				+ "{\"accountScreenID\":1601,\"screenType\":\"aveMP3View\",\"title\":\"<EN>Music<EN>\",\"isLoginActive\":\"false\",\"roles\":[]}]}");
		Activity menu = Robolectric.buildActivity(SlidingMenu.class, intent).setup().get();
		await(() -> menu.getFragmentManager().findFragmentById(R.id.frame_container) != null);
		aveMP3ViewFragment fragment = (aveMP3ViewFragment) menu.getFragmentManager().findFragmentById(R.id.frame_container);
		assertEquals(3, ((ListView) fragment.getView().findViewById(R.id.mp3_list)).getAdapter().getCount());

		click(fragment.playButton, fragment.progressDialog);
		assertPlaying(aveMP3ViewFragment.mediaPlayer, 0, fragment.getView());
		fragment.playButton.performClick();
		assertPaused(aveMP3ViewFragment.mediaPlayer, fragment.getView());
	}
}
