package com.miralio.fragments;

final class SongUiRunnableA implements Runnable
{
	final SongLoader loader;
	
	SongUiRunnableA(final SongLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.access(this.loader.parent.fragment);
	}
}
