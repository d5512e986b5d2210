/*
 * When run, it hands the fragment reached through the Mp3PreviousThread loader's click listener to
 * togglePlayback.
 */
package com.miralio.fragments;

final class Mp3PreviousNewRunnable implements Runnable
{
	final Mp3PreviousThread loader;
	
	Mp3PreviousNewRunnable(final Mp3PreviousThread loader) {
		this.loader = loader;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.loader.clickListener.fragment);
	}
}
