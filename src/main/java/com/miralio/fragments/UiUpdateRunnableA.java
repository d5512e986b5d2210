package com.miralio.fragments;

final class UiUpdateRunnableA implements Runnable
{
	final PlayerPrepareThreadA thread;
	
	UiUpdateRunnableA(final PlayerPrepareThreadA thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
