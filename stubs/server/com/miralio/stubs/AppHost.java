/*
 * Part of the host: the start. It runs the app in its host, Robolectric: it serves a data folder
 * with ContentServer (stubs/data, or -Dapp.data=FOLDER), launches the manifest's launcher,
 * follows each activity that the app starts, and for each screen prints its class and the texts
 * it shows and saves target/screens/NN-Class.png. -Dapp.taps="text1,text2,..." taps the view
 * showing that text (or with that view id) in turn; "text=value" types the value into the field
 * with that hint or id. "page:URL" navigates the shown web page to URL, as a link or a script of
 * the page would. -Dapp.username=NAME opens another app of the folder; -Dapp.stage=true runs a
 * stage build; -Dapp.live=false a published build (a live one by default). Like a device, it
 * plays each media source that the app gives (media() below).
 */
package com.miralio.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import com.miralio.MiraLioApplication;
import com.miralio.activities.SplashActivity;
import com.miralio.mobi72817677156.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	private int shot = 0;
	private Activity current;

	@Test
	public void run() throws Exception {
		File data = new File(System.getProperty("app.data", "stubs/data"));
		ContentServer.start(data, 8765);
		media(data);
		// Frames wait for the clock, as on a device: an animation that starts itself again (the MP3
		// screen's now-playing text) would otherwise hold the main looper for ever.
		ShadowChoreographer.setPaused(true);
		if (System.getProperty("app.username") != null) {
			MiraLioApplication.setUsername(System.getProperty("app.username"));
		}
		// A live build (the builder's preview) fetches missing images and shows refresh buttons.
		MiraLioApplication.isLiveMode = Boolean.parseBoolean(System.getProperty("app.live", "true"));
		if (Boolean.getBoolean("app.stage")) {
			MiraLioApplication.stageMode = true;
			MiraLioApplication.isLiveMode = true;
		}
		current = Robolectric.buildActivity(SplashActivity.class).setup().get();
		show();
		follow();
		String taps = System.getProperty("app.taps", "");
		for (String tap : taps.isEmpty() ? new String[0] : taps.split(",")) {
			System.out.println("== tap: " + tap);
			if (!tap(tap.trim()) && (!scrollTo(current.getWindow().getDecorView(), tap.trim()) || !tap(tap.trim()))) {
				System.out.println("   (nothing shows \"" + tap + "\")");
			}
			settle(1000);
			show();
			follow();
		}
		for (String request : ContentServer.requests.toArray(new String[0])) {
			if (request.startsWith("/AveAnalytics/SessionStart")) {
				System.out.println("== session start: " + request);
			}
		}
	}

	/**
	 * A device's part in playing media: it plays every source that the app gives, a WAV of the
	 * data folder for its real length, any other source, or one that a playlist of the folder
	 * lists with length -1 (a stream), for an hour.
	 */
	private static void media(File data) throws Exception {
		String server = RuntimeEnvironment.getApplication().getString(R.string.server_url);
		List<Path> files;
		try (Stream<Path> walk = Files.walk(data.toPath())) {
			files = walk.collect(Collectors.toList());
		}
		Set<String> streams = new HashSet<String>();
		for (Path file : files) {
			if (file.toString().endsWith(".pls")) {
				Properties playlist = new Properties();
				try (Reader in = Files.newBufferedReader(file)) {
					playlist.load(in);
				}
				for (String key : playlist.stringPropertyNames()) {
					if (key.startsWith("File") && "-1".equals(playlist.getProperty("Length" + key.substring(4)))) {
						streams.add(playlist.getProperty(key));
					}
				}
			}
		}
		for (Path file : files) {
			String url = server + data.toPath().relativize(file).toString().replace(File.separatorChar, '/');
			if (file.toString().endsWith(".wav") && !streams.contains(url)) {
				AudioFileFormat format = AudioSystem.getAudioFileFormat(file.toFile());
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), source((int) (1000 * format.getFrameLength() / format.getFormat().getFrameRate())));
			}
		}
		ShadowMediaPlayer.setMediaInfoProvider(given -> source(3600000));
	}

	/**
	 * A source of the given length. At its end a looping player starts again from 0: Robolectric's
	 * own end restarts it twice over, so a short looping track would flood the main looper.
	 */
	private static MediaInfo source(int length) {
		MediaInfo source = new MediaInfo(length, 0);
		source.events.clear();
		source.scheduleEventAtOffset(length, (player, shadow) -> {
			if (player.isLooping()) {
				// The position is an offset plus the time since the start: 0 from now on.
				shadow.setCurrentPosition(0);
				shadow.setCurrentPosition(-shadow.getCurrentPositionRaw());
			} else {
				shadow.doStop();
				shadow.invokeCompletionListener();
			}
		});
		return source;
	}

	/** Opens, in turn, each activity that the current one starts. */
	private void follow() throws Exception {
		for (int waited = 0; waited < 8000; waited += 200) {
			settle(200);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next == null) {
				continue;
			}
			waited = 0;
			if (next.getComponent() == null) {
				System.out.println("== started: " + next);
				continue;
			}
			Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			current = Robolectric.buildActivity(type, next).setup().get();
			show();
		}
	}

	private void settle(int millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(50);
		} while (System.currentTimeMillis() < end);
	}

	private void show() throws Exception {
		settle(300);
		System.out.println("== screen: " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
		List<String> texts = new ArrayList<String>();
		texts(current.getWindow().getDecorView(), texts);
		System.out.println("   texts: " + texts);
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			List<String> dialogTexts = new ArrayList<String>();
			texts(dialog.getWindow().getDecorView(), dialogTexts);
			System.out.println("   dialog: " + dialogTexts);
		}
		if (ShadowToast.getTextOfLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
		View root = current.getWindow().getDecorView().getRootView();
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File file = new File(String.format("target/screens/%02d-%s.png", ++shot, current.getClass().getSimpleName()));
			file.getParentFile().mkdirs();
			try (FileOutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("   picture: " + file);
		}
	}

	/** The dialog on top: the latest shown that still shows, of the current screen or the app. */
	private Dialog dialog() {
		Dialog top = null;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			Context owner = dialog.getContext();
			while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
				owner = ((ContextWrapper) owner).getBaseContext();
			}
			if (dialog.isShowing() && (owner == current || !(owner instanceof Activity))) {
				top = dialog;
			}
		}
		return top;
	}

	private static void texts(View view, List<String> texts) {
		// A closed drawer is invisible, but its items are what the drawer menu offers.
		if (view.getVisibility() != View.VISIBLE && !(view.getParent() instanceof DrawerLayout)) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof WebView) {
			WebView web = (WebView) view;
			texts.add("[web: " + (shadowOf(web).getLastLoadedUrl() != null ? shadowOf(web).getLastLoadedUrl()
					: shadowOf(web).getLastLoadDataWithBaseURL() != null ? shadowOf(web).getLastLoadDataWithBaseURL().data
					: shadowOf(web).getLastLoadData() != null ? shadowOf(web).getLastLoadData().data : "") + "]");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Taps the view that shows the text (or has that id), in a dialog first. */
	private boolean tap(String tap) {
		WebView web = tap.startsWith("page:") ? webView(current.getWindow().getDecorView()) : null;
		if (web != null) {
			if (shadowOf(web).getWebViewClient() == null || !shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, tap.substring(5))) {
				web.loadUrl(tap.substring(5));
			}
			return true;
		}
		String[] typed = tap.split("=", 2);
		Dialog dialog = dialog();
		if (dialog != null && dialog.isShowing()) {
			if (dialog instanceof AlertDialog) {
				for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
					View b = ((AlertDialog) dialog).getButton(button);
					if (b != null && ((TextView) b).getText().toString().equals(tap)) {
						return b.performClick();
					}
				}
			}
			if (tap(dialog.getWindow().getDecorView(), typed)) {
				return true;
			}
		}
		return tap(current.getWindow().getDecorView(), typed);
	}

	private boolean tap(View view, String[] typed) {
		String id = view.getId() > 0 ? idName(view) : "";
		boolean match = typed[0].equals(id) || view instanceof TextView
				&& (typed[0].equals(((TextView) view).getText().toString()) || view instanceof EditText && typed[0].equals(String.valueOf(((EditText) view).getHint())));
		if (match) {
			if (typed.length > 1) {
				((TextView) view).setText(typed[1]);
				return true;
			}
			for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
				if (v.getParent() instanceof AdapterView) {
					AdapterView<?> list = (AdapterView<?>) v.getParent();
					int position = list.getPositionForView(v);
					// A row that the adapter disables (a list's footer) is left to its own listener, as on a device.
					if (!(list.getAdapter() instanceof ListAdapter) || ((ListAdapter) list.getAdapter()).isEnabled(position)) {
						return list.performItemClick(v, position, list.getItemIdAtPosition(position));
					}
				}
				if (v.hasOnClickListeners() || v.getParent() instanceof TabWidget) {
					return v.performClick();
				}
			}
			return view.performClick();
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (tap(((ViewGroup) view).getChildAt(i), typed)) {
					return true;
				}
			}
		}
		return false;
	}

	private static WebView webView(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			WebView web = webView(((ViewGroup) view).getChildAt(i));
			if (web != null) {
				return web;
			}
		}
		return view instanceof WebView ? (WebView) view : null;
	}

	/** Scrolls a list to the row that shows the text, so that it can be tapped. */
	private boolean scrollTo(View view, String text) throws InterruptedException {
		if (view instanceof AbsListView && ((AbsListView) view).getAdapter() != null) {
			AbsListView list = (AbsListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
					list.setSelection(i);
					settle(300);
					return true;
				}
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (scrollTo(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	private static String idName(View view) {
		try {
			return view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
