/*
 * Stand-in for com.google.android.gms.ads.InterstitialAd of the Google Mobile Ads SDK, which no
 * registry serves (in this pre-v20 form). Written from the app's caller (InterstitialAdListener,
 * through AveActivity.interstitialAd). It fetches no ad: it shows a plain full-screen "Ad" page.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A full-screen ad shown between screens. {@link #loadAd} "loads" it at once, {@link #show}
 * shows it as a full-screen dialog with the word "Ad" and a close button.
 */
public class InterstitialAd {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener adListener;
	private boolean loaded = false;
	private Dialog dialog;

	/**
	 * @param context the context the ad is shown in (an Activity, since the ad is a dialog)
	 */
	public InterstitialAd(Context context) {
		this.context = context;
	}

	/** Sets the ad unit this ad comes from; it must be set before {@link #loadAd}. */
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	/** Sets the listener told of loading and closing; null removes it. */
	public void setAdListener(AdListener listener) {
		this.adListener = listener;
	}

	/**
	 * Loads the ad: on the main thread (posted, so never inside this call) it is marked loaded
	 * and the listener's onAdLoaded is called.
	 *
	 * @throws IllegalStateException if no ad unit id has been set
	 */
	public void loadAd(AdRequest request) {
		if (adUnitId == null || adUnitId.length() == 0) {
			throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
		}
		// The SDK fetches an ad over the network and may call onAdFailedToLoad; this stub always
		// succeeds, one main-looper turn later.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (adListener != null) {
					adListener.onAdLoaded();
				}
			}
		});
	}

	/** @return true once loaded and until the ad has been shown */
	public boolean isLoaded() {
		return loaded;
	}

	/**
	 * Shows the loaded ad as a full-screen dialog. Closing it (the close
	 * button, or back) calls onAdClosed. An ad shows once: it must be loaded again to show again.
	 * Does nothing if the ad is not loaded or is already showing.
	 */
	public void show() {
		if (!loaded || (dialog != null && dialog.isShowing())) {
			return;
		}
		loaded = false;
		// The SDK opens its own ad activity and calls onAdOpened; this stub shows a Dialog on the
		// given context instead, with no opened callback.
		dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		dialog.setContentView(buildPage(dialog));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface d) {
				dialog = null;
				if (adListener != null) {
					adListener.onAdClosed();
				}
			}
		});
		dialog.show();
	}

	private LinearLayout buildPage(final Dialog owner) {
		LinearLayout page = new LinearLayout(context);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setGravity(Gravity.CENTER);
		page.setBackgroundColor(Color.BLACK);

		TextView label = new TextView(context);
		label.setText("Ad");
		label.setTextColor(Color.WHITE);
		label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
		label.setGravity(Gravity.CENTER);
		page.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));

		Button close = new Button(context);
		close.setText("Close");
		close.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(android.view.View v) {
				owner.dismiss();
			}
		});
		page.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return page;
	}
}
