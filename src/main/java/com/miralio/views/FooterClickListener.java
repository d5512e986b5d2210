/*
 * The list's loadingMore flag is the guard: it is set before the listener is called, so further
 * taps are ignored until the list clears it.
 */
package com.miralio.views;

import android.view.View;

/**
 * Tapping the list's footer loads the next page, once at a time: the footer's progress bar shows
 * until the list's onLoadingMoreComplete.
 */
final class FooterClickListener implements View.OnClickListener {

	final RefreshableListView listView;

	FooterClickListener(RefreshableListView listView) {
		this.listView = listView;
	}

	@Override
	public void onClick(View v) {
		if (!listView.loadingMore) {
			listView.loadingMore = true;
			listView.footerProgressBar.setVisibility(View.VISIBLE);
			if (listView.refreshListener != null) {
				listView.refreshListener.startLoadMore();
			}
		}
	}
}
