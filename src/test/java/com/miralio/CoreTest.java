package com.miralio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.miralio.activities.AveActivity;
import com.miralio.stubs.ContentServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
	@Rule
	public TemporaryFolder data = new TemporaryFolder();

	private AveActivity screen;

	@Before
	public void setUp() throws Exception {
		ContentServer.start(data.getRoot(), 8765);
		data.newFolder("json");
		screen = Robolectric.buildActivity(AveActivity.class).create().get();
	}

	private void offline() {
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	@Test
	public void offlineTheScreensJsonComesFromItsFile() throws Exception {
		Files.write(new File(data.getRoot(), "json/7.json").toPath(), "{\"title\":\"server\"}".getBytes());
		try (java.io.OutputStream out = screen.openFileOutput("7.json", Context.MODE_PRIVATE)) {
			out.write("{\"title\":\"local\"}".getBytes());
		}

		offline();
		assertEquals("local", screen.jsonHelper.getJSONFromLocalByID(screen, "7", true, screen.networkHelper.isConnected()).getString("title"));
		assertNull(screen.jsonHelper.getJSONFromLocalByID(screen, "8", true, false));
	}

	@Test
	public void onlineTheServersJsonIsStoredForLater() throws Exception {
		Files.write(new File(data.getRoot(), "json/7.json").toPath(), "{\"title\":\"server\"}".getBytes());

		JSONObject json = screen.jsonHelper.getJSONFromLocalByID(screen, "7", true, screen.networkHelper.isConnected());

		assertEquals("server", json.getString("title"));
		assertEquals("server", screen.jsonHelper.getJSONFromLocalByID(screen, "7", true, false).getString("title"));
	}

	@Test
	public void localizedTitleTakesTheDeviceLanguageElseTheDefault() {
		String title = "<EN>Home<EN><TR>Ev<TR>";
		Locale device = Locale.getDefault();
		Locale.setDefault(new Locale("tr"));
		MiraLioApplication.setDeviceLang(screen);
		assertEquals("Ev", screen.getLocalizedTitle(screen, title));

		Locale.setDefault(Locale.GERMAN);
		MiraLioApplication.setDeviceLang(screen);
		assertEquals("Home", screen.getLocalizedTitle(screen, title));
		assertEquals("plain", screen.getLocalizedTitle(screen, "plain"));
		Locale.setDefault(device);
	}
}
