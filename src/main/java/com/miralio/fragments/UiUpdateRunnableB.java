package com.miralio.fragments;

final class UiUpdateRunnableB implements Runnable
{
	final PlayerPrepareThreadA thread;
	
	UiUpdateRunnableB(final PlayerPrepareThreadA thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
