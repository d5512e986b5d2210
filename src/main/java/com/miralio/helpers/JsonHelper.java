/*
 * Loads screen JSON. getJSONFromLocalByID prefers a fresh server copy, saves it as a file through
 * FileDownloader, and falls back to the stored file when offline or when the fetch fails. Each
 * successful load also becomes AveActivity.screenJson, a static shared with the activities. The
 * image helpers read stored PNGs from imageDirectoryPath by name.
 */
package com.miralio.helpers;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen JSON is kept as files/<id>.json and served at baseUrl + id.
 */
public class JsonHelper {

	/** A blocking GET of a JSON object; null when it can't be had. */
	public JSONObject getJSONFromUrl(String url, Context context) {
		try {
			// The body is decoded as UTF-8. A top-level JSON array fails to parse and also gives
			// null.
			return new JSONObject(new String(FileDownloader.fetch(url), "UTF-8"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The app JSON from files; empty when there is none. */
	public JSONObject getLocalJSON(Context context, String name) {
		JSONObject json = readLocal(context, name);
		return json == null ? new JSONObject() : json;
	}

	/**
	 * A screen's JSON: from the server when online, stored for later; else from local storage.
	 * Null when neither has it. It becomes the current screen JSON.
	 */
	public JSONObject getJSONFromLocalByID(Context context, String id, boolean local, boolean isConnected) {
		// A fetch that fails while online falls back to the stored file, as offline does.
		JSONObject json = isConnected ? getJSONFromUrl(MiraLioApplication.baseUrl + id, context) : null;
		if (json != null) {
			try {
				// A failed save is only printed; the fetched JSON is still returned and used.
				new FileDownloader().saveJson(context, json, id + ".json");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			json = readLocal(context, id);
		}
		// A null result leaves the previous screenJson in place.
		if (json != null) {
			AveActivity.screenJson = json;
		}
		return json;
	}

	/**
	 * This and getJSONFromLightForMp3 delegate unchanged to getJSONFromLocalByID.
	 */
	public JSONObject getJSONFromLight(Context context, String id, boolean local, boolean isConnected) {
		return getJSONFromLocalByID(context, id, local, isConnected);
	}

	public JSONObject getJSONFromLightForMp3(Context context, String id, boolean local, boolean isConnected) {
		return getJSONFromLocalByID(context, id, local, isConnected);
	}

	private JSONObject readLocal(Context context, String id) {
		File file = new File(context.getFilesDir(), id + ".json");
		if (!file.exists()) {
			return null;
		}
		try (FileInputStream in = new FileInputStream(file)) {
			// The whole file goes into one array sized by its length. read is repeated because a
			// single call may return fewer bytes.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				read += in.read(data, read, data.length - read);
			}
			return new JSONObject(new String(data, "UTF-8"));
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** The stored image an entry {"name":..,"imageURL":..} names; null for "null". */
	public Drawable getImg(JSONObject json, String key) {
		JSONObject image = json == null ? null : json.optJSONObject(key);
		if (image == null) {
			return null;
		}
		// The entry's "name" plus ".png" picks the file, so {"name":"logo"} loads
		// imageDirectoryPath + "/logo.png".
		return getLocalBitmapDrawable(image.optString("name"), null);
	}

	public JSONArray getNavItems(JSONObject json) {
		JSONArray items = json == null ? null : json.optJSONArray("navigationItems");
		// Never null: a null json or a missing key gives an empty array.
		return items == null ? new JSONArray() : items;
	}

	public Drawable getLocalBitmapDrawable(String name, String packageName) {
		// createFromPath returns null when the file is missing or cannot be decoded.
		return Drawable.createFromPath(MiraLioApplication.imageDirectoryPath + "/" + name + ".png");
	}
}
