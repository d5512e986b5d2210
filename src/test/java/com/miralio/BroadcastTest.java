/*
 * Robolectric tests that drive the radio and TV screens, as activities and as drawer fragments,
 * against a local content server on port 8765 rooted in a temporary folder. Playback goes through
 * Robolectric's shadow media player and VideoView. A stream becomes playable by registering its
 * URL with the shadow player, and playlists are served as files or from a one-shot socket that can
 * hold back its answer. Background work is awaited by running the main looper until a condition
 * holds.
 */
package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.miralio.activities.SlidingMenu;
import com.miralio.activities.aveFullScreenVideo;
import com.miralio.activities.aveRadioBroadcastView;
import com.miralio.activities.aveTvBroadcastView;
import com.miralio.fragments.aveRadioBroadcastViewFragment;
import com.miralio.fragments.aveTVBroadcastViewFragment;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The radio, TV and full-screen video screens, and the radio and TV drawer fragments. */
@RunWith(RobolectricTestRunner.class)
public class BroadcastTest {
	/**
	 * A fresh folder per test; the files written into its json and media subfolders are what the
	 * links on port 8765 point at.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	static final String AUDIO = "http://127.0.0.1:8765/media/radio.wav";
	static final String VIDEO = "http://127.0.0.1:8765/media/tv.mp4";
	/**
	 * Toast texts the screens show, compared verbatim.
	 */
	static final String FORMAT = "This device does not play this format.";
	static final String LINK = "Please check the stream link.";

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
		data.newFolder("media");
		// The screens keep their players in static fields that outlive a test, so each test starts
		// with a new player.
		aveRadioBroadcastView.mediaPlayer = new MediaPlayer();
		aveRadioBroadcastViewFragment.mediaPlayer = new MediaPlayer();
	}

	private static MediaInfo stream(String url) {
		// 60 s long with no preparation delay, so preparing completes as soon as the looper runs.
		MediaInfo info = new MediaInfo(60000, 0);
		// Keyed by the DataSource form of the URL, the same form radioPlaysThePlaylistsFirstStream
		// compares the player's source against.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
		return info;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the check holds or 10 s have passed. */
	private static boolean until(BooleanSupplier check) {
		// Uses wall-clock time, since the work being waited for runs on real threads.
		long end = System.currentTimeMillis() + 10000;
		while (!check.getAsBoolean() && System.currentTimeMillis() < end) {
			idle();
		}
		// Checked once more after the loop, so a timeout returns false for the caller to assert.
		return check.getAsBoolean();
	}

	/** A playlist link whose one request gets the raw response once the latch is released (5 s at most). */
	private static String playlist(String response, CountDownLatch release) throws IOException {
		// Port 0 takes any free port on loopback, so the link never collides with the content
		// server.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// Both sockets close after one exchange, so the link answers exactly one request.
			try (ServerSocket closing = server; Socket socket = server.accept()) {
				// One read consumes the request; its content is ignored.
				socket.getInputStream().read(new byte[4096]);
				// Waits for the test to release the answer, at most 5 s, and then sends it anyway.
				release.await(5, TimeUnit.SECONDS);
				socket.getOutputStream().write(response.getBytes());
			} catch (Exception e) {
			}
		}).start();
		return "http://127.0.0.1:" + server.getLocalPort() + "/live.pls";
	}

	private static <T extends Activity> ActivityController<T> start(Class<T> screen, String json) throws Exception {
		// The JSON is reparsed so the single-quoted test text reaches the screen as standard JSON.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jObj", new JSONObject(json).toString()).putExtra("screenId", 1701);
		// setup takes the activity through create, start, resume and visible.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		idle();
		return controller;
	}

	/** Shows the screen as the drawer's only item, as SlidingMenu does at start. */
	private <T extends Fragment> T drawer(int id, String type, String json) throws Exception {
		// Written into the served json folder under the item's id, where the drawer screen with
		// that id reads its content.
		Files.write(new File(data.getRoot(), "json/" + id + ".json").toPath(), json.getBytes());
		// One navigation item, whose accountScreenID and screenType choose the fragment, with
		// login off and no roles.
		String app = "{'type':'2','navigationItems':[{'accountScreenID':" + id + ",'screenType':'" + type + "','title':'<EN>T<EN>','isLoginActive':'false','roles':[]}]}";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SlidingMenu.class).putExtra("localObj", new JSONObject(app).toString());
		SlidingMenu menu = Robolectric.buildActivity(SlidingMenu.class, intent).setup().get();
		long end = System.currentTimeMillis() + 10000;
		Fragment fragment;
		// Polls until a fragment sits in frame_container, for at most 10 s; after that null is
		// returned.
		do {
			idle();
			fragment = menu.getFragmentManager().findFragmentById(R.id.frame_container);
		} while (fragment == null && System.currentTimeMillis() < end);
		// Unchecked cast: a fragment of the wrong class fails where the caller assigns it.
		return (T) fragment;
	}

	private static void tap(View view) {
		// Only a down event at (1,1) is sent, with no up; checkTv relies on the video view acting
		// on that event alone.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	private static int icon(View button) {
		// The resource the button's current drawable was created from, as recorded by its shadow.
		return shadowOf(((ImageButton) button).getDrawable()).getCreatedFromResId();
	}

	/** Play starts when prepared and then toggles pause; the bar, max and mute set the music volume. */
	private static void checkRadio(View root, MediaPlayer player) {
		View play = root.findViewById(R.id.radio_play);
		// The stream must already be playing when the check starts, with the button showing pause.
		assertTrue(player.isPlaying());
		assertEquals(R.drawable.stream_pause_128, icon(play));
		play.performClick();
		assertFalse(player.isPlaying());
		assertEquals(R.drawable.stream_play_128, icon(play));
		play.performClick();
		assertTrue(player.isPlaying());

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		SeekBar bar = root.findViewById(R.id.volume_seek_bar);
		// Moving the bar must set the music stream to the same value.
		bar.setProgress(4);
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		// volume_up goes straight to the maximum, and the bar must follow.
		root.findViewById(R.id.volume_up).performClick();
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(bar.getMax(), bar.getProgress());
		root.findViewById(R.id.volume_mute).performClick();
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(0, bar.getProgress());
	}

	@Test
	public void radioPlaysItsStreamWhenPreparedAndControlsTheVolume() throws Exception {
		// Registering the stream lets the shadow player prepare it.
		stream(AUDIO);
		aveRadioBroadcastView radio = start(aveRadioBroadcastView.class, "{'contentText':'<EN>On air<EN>','radioBroadcastLink':'" + AUDIO + "'}").get();

		// The loading dialog must be closed once the stream is prepared.
		assertFalse(radio.progressDialog.isShowing());
		checkRadio(radio.findViewById(R.id.broadcast_cover_layout), aveRadioBroadcastView.mediaPlayer);
	}

	@Test
	public void radioPlaysThePlaylistsFirstStream() throws Exception {
		stream(AUDIO);
		// A two-entry playlist file; only File1 should be played.
		Files.write(new File(data.getRoot(), "media/live.pls").toPath(), ("[playlist]\nNumberOfEntries=2\nFile1=" + AUDIO + "\nFile2=http://127.0.0.1:8765/media/b.wav\n").getBytes());
		start(aveRadioBroadcastView.class, "{'contentText':'','radioBroadcastLink':'http://127.0.0.1:8765/media/live.pls'}");

		// The playlist is fetched in the background, so the looper is run until playback starts.
		assertTrue(until(() -> aveRadioBroadcastView.mediaPlayer.isPlaying()));
		assertEquals(DataSource.toDataSource(AUDIO), shadowOf(aveRadioBroadcastView.mediaPlayer).getDataSource());
	}

	@Test
	public void radioStreamErrorsCloseTheDialogWithOneMessage() throws Exception {
		// The stream fails 500 ms into playback with an unsupported-format error.
		stream(AUDIO).scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_UNSUPPORTED);
		aveRadioBroadcastView radio = start(aveRadioBroadcastView.class, "{'contentText':'','radioBroadcastLink':'" + AUDIO + "'}").get();
		// Advancing the looper clock by one second lets the scheduled error fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(FORMAT, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		// Pressing play after the error must show the same message again instead of playing.
		radio.findViewById(R.id.radio_play).performClick();
		assertEquals(FORMAT, ShadowToast.getTextOfLatestToast());
		assertFalse(aveRadioBroadcastView.mediaPlayer.isPlaying());

		// Neither a missing file nor a playlist with no entries yields a stream; both must close
		// the dialog and show the link message exactly once.
		for (String link : new String[] { "http://127.0.0.1:8765/media/none.mp3", "http://127.0.0.1:8765/media/empty.pls" }) {
			Files.write(new File(data.getRoot(), "media/empty.pls").toPath(), "[playlist]\nNumberOfEntries=0\n".getBytes());
			ShadowToast.reset();
			radio = start(aveRadioBroadcastView.class, "{'contentText':'','radioBroadcastLink':'" + link + "'}").get();
			until(() -> ShadowToast.shownToastCount() > 0);
			assertFalse(link, radio.progressDialog.isShowing());
			assertEquals(link, 1, ShadowToast.shownToastCount());
			assertEquals(LINK, ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void radioOfflineAsksForAConnectionAndKeepsTheVolumeKeys() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the screen should warn and not start.
		shadowOf(cm).setActiveNetworkInfo(null);
		aveRadioBroadcastView radio = start(aveRadioBroadcastView.class, "{'radioBroadcastLink':'" + AUDIO + "'}").get();

		assertEquals("Please check your internet connection.", ShadowToast.getTextOfLatestToast());
		// onKeyDown returning true shows the screen still handles the volume keys while offline.
		assertTrue(radio.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
	}

	/** A tap starts the stream, hiding the play button until the next tap stops it; an error leaves the screen. */
	private static void checkTv(VideoView video, View play, View spinner, Activity host) {
		tap(video);
		assertEquals(VIDEO, shadowOf(video).getVideoURIString());
		assertTrue(video.isPlaying());
		assertEquals(View.GONE, play.getVisibility());
		// The shadow VideoView never prepares on its own, so the prepared and error callbacks are
		// fired by hand.
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertEquals(View.GONE, spinner.getVisibility());
		tap(video);
		assertFalse(video.isPlaying());
		assertEquals(View.VISIBLE, play.getVisibility());

		shadowOf(video).getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		assertEquals(LINK, ShadowToast.getTextOfLatestToast());
		assertTrue(host.isFinishing());
	}

	@Test
	public void tvPlaysOnATapStopsOnTheNextAndLeavesOnAnError() throws Exception {
		aveTvBroadcastView tv = start(aveTvBroadcastView.class, "{'tvBroadcastLink':'" + VIDEO + "'}").get();

		checkTv(tv.findViewById(R.id.video_broadcast_view), tv.findViewById(R.id.play_tv), tv.findViewById(R.id.my_spinner), tv);
	}

	@Test
	public void fullScreenVideoPlaysTheTvLinkAndTheTvScreenIsFreeAfterwards() throws Exception {
		// With the tab menu on, play_tv must start aveFullScreenVideo carrying the TV link.
		MiraLioApplication.setIsTabMenu(RuntimeEnvironment.getApplication(), true);
		ActivityController<aveTvBroadcastView> tv = start(aveTvBroadcastView.class, "{'tvBroadcastLink':'" + VIDEO + "'}");
		tv.get().findViewById(R.id.play_tv).performClick();
		Intent full = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(aveFullScreenVideo.class.getName(), full.getComponent().getClassName());

		VideoView video = Robolectric.buildActivity(aveFullScreenVideo.class, full).setup().get().findViewById(R.id.video_broadcast_view);
		assertEquals(VIDEO, shadowOf(video).getVideoURIString());
		shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
		assertTrue(video.isPlaying());

		// Leaving and returning to the TV screen after the full-screen one must not leave its
		// loading dialog up.
		tv.pause().stop().restart().start().resume();
		assertFalse(tv.get().progressDialog.isShowing());
	}

	@Test
	public void radioFragmentPlaysFromTheDrawer() throws Exception {
		stream(AUDIO);
		// The fragment uses its own static player, not the activity's.
		aveRadioBroadcastViewFragment radio = drawer(1701, "aveRadioBroadcastView", "{'contentText':'<EN>On air<EN>','radioBroadcastLink':'" + AUDIO + "'}");

		checkRadio(radio.getView(), aveRadioBroadcastViewFragment.mediaPlayer);
	}

	@Test
	public void tvFragmentPlaysFromTheDrawer() throws Exception {
		aveTVBroadcastViewFragment tv = drawer(1702, "aveTvBroadcastView", "{'tvBroadcastLink':'" + VIDEO + "'}");
		View root = tv.getView();

		checkTv(root.findViewById(R.id.video_broadcast_view), root.findViewById(R.id.play_tv), root.findViewById(R.id.my_spinner), tv.getActivity());
	}

	@Test
	public void radioReadsItsPlaylistOffTheMainThread() throws Exception {
		stream(AUDIO);
		CountDownLatch shown = new CountDownLatch(1);
		String link = playlist("HTTP/1.0 200 OK\r\n\r\n[playlist]\nFile1=" + AUDIO + "\n", shown);
		start(aveRadioBroadcastView.class, "{'contentText':'','radioBroadcastLink':'" + link + "'}");
		// With the answer still held back, nothing plays yet; had the playlist been read on the
		// main thread, setup would have waited out the 5 s hold first.
		assertFalse(aveRadioBroadcastView.mediaPlayer.isPlaying());
		// Releasing the answer lets the background fetch finish and playback start.
		shown.countDown();
		assertTrue(until(() -> aveRadioBroadcastView.mediaPlayer.isPlaying()));

		CountDownLatch drawn = new CountDownLatch(1);
		link = playlist("HTTP/1.0 200 OK\r\n\r\n[playlist]\nFile1=" + AUDIO + "\n", drawn);
		drawer(1701, "aveRadioBroadcastView", "{'contentText':'','radioBroadcastLink':'" + link + "'}");
		assertFalse(aveRadioBroadcastViewFragment.mediaPlayer.isPlaying());
		drawn.countDown();
		assertTrue(until(() -> aveRadioBroadcastViewFragment.mediaPlayer.isPlaying()));
	}

	@Test
	public void radioEndsADroppedPlaylistWithTheLinkMessage() throws Exception {
		// The chunk header announces more bytes than follow and the socket then closes, so the
		// read breaks off mid-body.
		String dropped = "HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n40\r\n[playlist]\n";
		// A latch at zero lets the answer go out immediately.
		start(aveRadioBroadcastView.class, "{'contentText':'','radioBroadcastLink':'" + playlist(dropped, new CountDownLatch(0)) + "'}");
		assertTrue(until(() -> LINK.equals(ShadowToast.getTextOfLatestToast())));

		ShadowToast.reset();
		drawer(1701, "aveRadioBroadcastView", "{'contentText':'','radioBroadcastLink':'" + playlist(dropped, new CountDownLatch(0)) + "'}");
		assertTrue(until(() -> LINK.equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void screensWithoutALinkShowTheLinkMessage() throws Exception {
		for (Class<? extends Activity> screen : new Class[] { aveRadioBroadcastView.class, aveTvBroadcastView.class, aveFullScreenVideo.class }) {
			ShadowToast.reset();
			start(screen, "{}");
			assertEquals(screen.getName(), LINK, ShadowToast.getTextOfLatestToast());
		}

		// The fragments keep their last JSON in static fields; clearing them stops earlier tests
		// from supplying a link.
		aveRadioBroadcastViewFragment.radioData = null;
		aveTVBroadcastViewFragment.broadcastJson = null;
		// "none" is not valid JSON and "{}" has no link; both must end in the link message.
		String[][] drawers = { { "aveRadioBroadcastView", "none" }, { "aveRadioBroadcastView", "{}" }, { "aveTvBroadcastView", "none" }, { "aveTvBroadcastView", "{}" } };
		for (int i = 0; i < drawers.length; i++) {
			ShadowToast.reset();
			// Distinct ids give each case its own JSON file.
			drawer(1710 + i, drawers[i][0], drawers[i][1]);
			assertEquals(drawers[i][0] + " " + drawers[i][1], LINK, ShadowToast.getTextOfLatestToast());
		}
	}
}
