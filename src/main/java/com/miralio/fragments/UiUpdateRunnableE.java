package com.miralio.fragments;

final class UiUpdateRunnableE implements Runnable
{
	final PlayerPrepareThreadB thread;
	
	UiUpdateRunnableE(final PlayerPrepareThreadB thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
