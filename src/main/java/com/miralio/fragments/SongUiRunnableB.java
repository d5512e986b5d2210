package com.miralio.fragments;

final class SongUiRunnableB implements Runnable
{
	final Mp3PreviousThread loader;
	
	SongUiRunnableB(final Mp3PreviousThread loader) {
		this.loader = loader;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.loader.clickListener.fragment);
	}
}
