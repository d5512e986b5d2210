/*
 * Keeps the MainActivity passed to its constructor; onReceive has an empty body, so every
 * broadcast delivered to it is dropped.
 */
package com.miralio.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** The tab menu's receiver; nothing registers it, and it acts on nothing. */
final class MainActivityMessageReceiver extends BroadcastReceiver {
	final MainActivity activity;

	MainActivityMessageReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
