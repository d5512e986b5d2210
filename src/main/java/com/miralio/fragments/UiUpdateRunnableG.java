package com.miralio.fragments;

final class UiUpdateRunnableG implements Runnable
{
	final PlayerPrepareThreadC thread;
	
	UiUpdateRunnableG(final PlayerPrepareThreadC thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
