package com.miralio.fragments;

final class SongUiRunnableA implements Runnable
{
	final Mp3PreviousThread loader;
	
	SongUiRunnableA(final Mp3PreviousThread loader) {
		this.loader = loader;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.loader.clickListener.fragment);
	}
}
