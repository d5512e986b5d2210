/*
 * The list calls these and keeps no result; a load ends only when the list's own completion method
 * is called.
 */
package com.miralio.views;

/**
 * Told by RefreshableListView when the list is pulled (or a refresh is started from code) and
 * when its footer is tapped.
 */
public interface RefreshListener {
	void startFresh();

	void startLoadMore();
}
