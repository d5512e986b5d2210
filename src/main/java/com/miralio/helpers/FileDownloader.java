/*
 * Holds the network and file I/O for screen data. fetch reads a whole response body into memory
 * and is also what JsonHelper uses. Images are stored in imageDirectoryPath under their last URL
 * segment, and JSON in the app's private files directory. getJSONImages walks a screen JSON and
 * downloads only images not yet on disk, so a repeat call for the same JSON fetches nothing.
 */
package com.miralio.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.miralio.MiraLioApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads JSON and images into the app's files directory, each image under the last segment
 * of its URL.
 */
public class FileDownloader {

	/**
	 * Blocking GET with a 10 s connect and 20 s read timeout. An HTTP error status makes
	 * getInputStream throw IOException, and finally disconnects in every case.
	 */
	static byte[] fetch(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(20000);
		try (InputStream in = connection.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			return out.toByteArray();
		} finally {
			connection.disconnect();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		// Copies until read reports the end of the stream with -1.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}

	/** Copies the app's bundled JSON (assets/json/<username>.json) into the files directory. */
	public void copyLocalJSONFile(Context context, String username) {
		// Resources open in order, so a missing asset throws before the output is opened, and no
		// file is created or overwritten.
		try (InputStream in = context.getAssets().open("json/" + username + ".json");
			 OutputStream out = context.openFileOutput(username + ".json", Context.MODE_PRIVATE)) {
			copy(in, out);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/** Stores the JSON as files/<fileName>; true when that file is there afterwards. */
	public boolean saveJson(Context context, JSONObject json, String fileName) throws IOException {
		// A null json writes nothing, so the result then only reports whether an older file is
		// already there.
		if (json != null) {
			try (OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
				out.write(json.toString().getBytes("UTF-8"));
			}
		}
		return new File(context.getFilesDir(), fileName).exists();
	}

	/** When online, stores the server's JSON of the screen as files/<id>.json. */
	public void downloadJsonFromId(String id, Context context, boolean isConnected) throws IOException {
		if (isConnected) {
			try (OutputStream out = context.openFileOutput(id + ".json", Context.MODE_PRIVATE)) {
				out.write(fetch(MiraLioApplication.baseUrl + id));
			}
		}
	}

	/** Downloads every image the JSON names that is not stored yet. */
	public void getJSONImages(JSONObject json) throws IOException {
		// Recurses depth first into every nested object, including objects held in arrays, before
		// checking this object's own imageURL. Arrays nested directly inside arrays are not
		// searched.
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			Object value = json.opt(keys.next());
			if (value instanceof JSONObject) {
				getJSONImages((JSONObject) value);
			} else if (value instanceof JSONArray) {
				JSONArray array = (JSONArray) value;
				for (int i = 0; i < array.length(); i++) {
					if (array.opt(i) instanceof JSONObject) {
						getJSONImages(array.optJSONObject(i));
					}
				}
			}
		}
		// optString gives "null" both for a missing key (the fallback) and for a JSON null, so one
		// test covers both.
		String url = json.optString("imageURL", "null");
		// Files already on disk are never fetched again, even if the server's image under that
		// name has changed.
		if (!url.equals("null") && url.length() > 0 && !new File(localPath(url)).exists()) {
			downloadImageFromUrl(url);
		}
	}

	private static String localPath(String url) {
		// Example: "a/b/logo one.png" maps to imageDirectoryPath + "/logo one.png".
		return MiraLioApplication.imageDirectoryPath + "/" + url.substring(url.lastIndexOf('/') + 1);
	}

	public void downloadImageFromUrl(String url) {
		int slash = url.lastIndexOf('/');
		try (OutputStream out = new FileOutputStream(localPath(url))) {
			// Only the last path segment is encoded. URLEncoder writes spaces as "+", which is
			// turned into "%20", so "a/b/logo one.png" is fetched as "a/b/logo%20one.png" and
			// saved under the raw name.
			out.write(fetch(url.substring(0, slash + 1) + URLEncoder.encode(url.substring(slash + 1), "UTF-8").replace("+", "%20")));
		} catch (IOException e) {
			// The file exists from the moment the stream opens, so a failure deletes it. Otherwise
			// getJSONImages would treat the empty or partial file as stored.
			new File(localPath(url)).delete();
			e.printStackTrace();
		}
	}

	public Drawable ImageFromPath(String path) {
		return Drawable.createFromPath(path);
	}

	/**
	 * Decodes the image at the largest power-of-two sample size that keeps both sides at or above
	 * width and height. Example: 1600x1200 for 400x300 tries 2 (800x600) and 4 (400x300), stops
	 * before 8, and decodes at 4.
	 */
	public Bitmap getBitmapFromUrl(String url, int width, int height) throws IOException {
		byte[] data = fetch(url);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass reads only the size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		options.inSampleSize = 1;
		while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	/**
	 * fileName is used as given, extension included, inside imageDirectoryPath.
	 */
	public Bitmap getLocalBitmapAll(String fileName, String packageName) {
		return BitmapFactory.decodeFile(MiraLioApplication.imageDirectoryPath + "/" + fileName);
	}
}
