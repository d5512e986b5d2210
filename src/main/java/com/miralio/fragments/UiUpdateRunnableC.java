package com.miralio.fragments;

final class UiUpdateRunnableC implements Runnable
{
	final PlayerPrepareThreadB thread;
	
	UiUpdateRunnableC(final PlayerPrepareThreadB thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
