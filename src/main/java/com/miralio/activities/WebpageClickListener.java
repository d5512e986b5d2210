/*
 * Opens the address in the webpage_page string resource with ACTION_VIEW when its view is tapped;
 * the stage view starts the activity.
 */
package com.miralio.activities;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.miralio.mobi72817677156.R;

/** Opens the builder's web page. */
final class WebpageClickListener implements View.OnClickListener {
	final aveStageView stageView;

	WebpageClickListener(aveStageView stageView) {
		this.stageView = stageView;
	}

	@Override
	public void onClick(View v) {
		stageView.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(stageView.getString(R.string.webpage_page))));
	}
}
