/*
 * Reads the three JSON extras, shows the splash image and plays the splash music from files
 * already in the image directory, then hands over to StageSplashThread; the music player lives
 * until the activity is destroyed.
 */
package com.miralio.activities;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageView;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

import java.io.File;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A stage app's splash: the app's downloaded splash image and music, then StageSplashThread
 * opens its menu. Started with the app's JSON ("liveObj"), its intro message ("introObj") and
 * its settings ("navObj").
 */
public class StageSplashActivity extends AveActivity {

	MiraLioApplication app;
	JSONObject jsonData;
	JSONObject settings;
	boolean introMsg;
	private MediaPlayer music;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		app = application;
		// The steps run in order inside one try, so a missing extra or bad JSON skips every step
		// after it, but the thread below is still started.
		try {
			jsonData = new JSONObject(getIntent().getStringExtra("liveObj"));
			settings = new JSONObject(getIntent().getStringExtra("navObj"));
			MiraLioApplication.setIntroMessage(context, getIntent().getStringExtra("introObj"));
			introMsg = new JSONObject(getIntent().getStringExtra("introObj")).has("introMessage");
			JSONObject image = jsonData.optJSONObject("splashImage");
			if (image != null) {
				((ImageView) findViewById(R.id.splash_image)).setImageDrawable(fileDownloader.ImageFromPath(localFile(image.getString("imageURL"))));
			}
			// The default "null" makes a missing key, the literal "null" and an empty string all
			// mean no music.
			String musicUrl = jsonData.optString("splashMusic", "null");
			if (!musicUrl.equals("null") && musicUrl.length() > 0) {
				music = new MediaPlayer();
				music.setDataSource(localFile(musicUrl));
				// prepare() loads the local file synchronously, before start() plays it.
				music.prepare();
				music.start();
			}
		} catch (JSONException | IOException | NullPointerException e) {
			e.printStackTrace();
		}
		new StageSplashThread(this).start();
	}

	/** Where StageSplashDownloadTask stored the file of the URL. */
	private static String localFile(String url) {
		// Keeps only the text after the last '/', so a URL ending in /img/logo.png maps to
		// logo.png in the image directory; a URL with no slash gives index 0 and is used whole.
		return new File(MiraLioApplication.imageDirectoryPath, url.substring(url.lastIndexOf('/') + 1)).getPath();
	}

	@Override
	protected void onDestroy() {
		if (music != null) {
			music.release();
		}
		super.onDestroy();
	}
}
