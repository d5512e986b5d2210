/*
 * Converts colour objects from the screen JSON into packed ARGB ints. The context argument is not
 * kept.
 */
package com.miralio.helpers;

import android.content.Context;
import android.graphics.Color;

import com.miralio.MiraLioApplication;

import org.json.JSONObject;

/**
 * Colours of the screen JSON, given as {"red":0-255,"green":0-255,"blue":0-255,"alpha":0-1}.
 */
public class ScreenHelper {

	public ScreenHelper(Context context) {
	}

	/** The selected tab's colour. */
	public int getHoverColor() {
		return MiraLioApplication.getActionBarColor();
	}

	public int getColor(JSONObject colour) {
		// Missing channels default to 0 and a missing alpha to 1. Example: {"red":255,"alpha":0.5}
		// gives alpha round(127.5) = 128, that is 0x80FF0000.
		return Color.argb((int) Math.round(colour.optDouble("alpha", 1) * 255), colour.optInt("red"), colour.optInt("green"), colour.optInt("blue"));
	}

	/** The same colour, lighter: used for secondary text. */
	public int getLighterColor(JSONObject colour) {
		// Alpha is scaled by 160 instead of 255, so a fully opaque colour comes out at 160 of 255.
		return Color.argb((int) Math.round(colour.optDouble("alpha", 1) * 160), colour.optInt("red"), colour.optInt("green"), colour.optInt("blue"));
	}
}
