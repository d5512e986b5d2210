package com.miralio.fragments;

final class UiUpdateRunnableD implements Runnable
{
	final PlayerPrepareThreadB thread;
	
	UiUpdateRunnableD(final PlayerPrepareThreadB thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
