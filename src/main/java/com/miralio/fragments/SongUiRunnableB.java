package com.miralio.fragments;

final class SongUiRunnableB implements Runnable
{
	final SongLoader loader;
	
	SongUiRunnableB(final SongLoader loader) {
		this.loader = loader;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.access(this.loader.parent.fragment);
	}
}
