/*
 * Drives the cover-flow screen under Robolectric against the ContentServer started on a temporary
 * folder. The folder holds a next-screen JSON and a cover image, and aveCoverView is started with
 * two covers; the test checks that both covers are laid out. The first cover's tap must start
 * nothing and record no crash. The second cover is tapped by raw touch events, and started() polls
 * for the Intent that tap produces.
 */
package com.miralio.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.miralio.layouts.CoverFlow;
import com.miralio.mobi72817677156.R;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CoverViewTest {
	/**
	 * A fresh folder for each test; it is the server root, so files written under json and images
	 * are what the app fetches.
	 */
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	/** The next screen started, waiting for the launch thread. */
	static Intent started() throws InterruptedException {
		// Polls 100 times at 50 ms, so it gives up after about 5 seconds and returns null.
		// getNextStartedActivity takes the Intent off Robolectric's queue, so each started screen
		// is read once.
		for (int i = 0; i < 100; i++) {
			Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}

	@Test
	public void showsOneCoverPerItemAndATapOpensItsScreen() throws Exception {
		// The port matches the imageURL inside the cover JSON below.
		ContentServer.start(data.getRoot(), 8765);
		Files.write(new File(data.newFolder("json"), "8.json").toPath(), "{\"title\":\"next\"}".getBytes());
		Files.copy(new File("stubs/data/images/cover1301.png").toPath(), new File(data.newFolder("images"), "c.png").toPath());
		// An open-ended cover object: each use appends the accountScreenID value and the closing
		// brace.
		String cover = "{\"screenType\":\"aveCoverView\",\"imageName\":{\"name\":\"c\",\"imageURL\":\"http://127.0.0.1:8765/images/c.png\"},\"description\":\"\",\"accountScreenID\":";
		// The first cover gets type aveNoSuchView and ID 7, which has no JSON file. The second
		// keeps aveCoverView with ID 8, whose JSON was written above.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), aveCoverView.class)
				.putExtra("jObj", "{\"coverItems\":[" + cover.replace("aveCoverView", "aveNoSuchView") + "\"7\"}," + cover + "\"8\"}]}").putExtra("screenId", 1302);
		aveCoverView screen = Robolectric.buildActivity(aveCoverView.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		CoverFlow flow = (CoverFlow) screen.findViewById(R.id.coverflow);
		assertEquals(2, flow.getChildCount());
		assertNotNull(((ImageView) flow.getChildAt(1)).getDrawable());
		// The first cover names no screen: its tap opens nothing.
		List<Throwable> crashes = StartTest.crashes();
		flow.performItemClick(flow.getChildAt(0), 0, 0);
		assertNull(StartTest.awaitStarted(1000));
		assertEquals(0, crashes.size());
		// A tap on the visible edge of the second cover.
		View second = flow.getChildAt(1);
		// The point is 20 px inside the second cover's left edge, shifted by the flow's scroll so
		// it lies in the flow's visible coordinates. y is the cover's vertical middle.
		float x = second.getLeft() + 20 - flow.getScrollX(), y = second.getTop() + second.getHeight() / 2;
		long now = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point make one tap.
		flow.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		flow.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));

		Intent next = started();
		assertEquals(aveCoverView.class.getName(), next.getComponent().getClassName());
		// The title comes from 8.json, so the next screen got the server's JSON for ID 8.
		assertEquals("next", new JSONObject(next.getStringExtra("jObj")).getString("title"));
		assertEquals(8, next.getIntExtra("screenId", 0));
	}
}
