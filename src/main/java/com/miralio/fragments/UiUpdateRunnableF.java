package com.miralio.fragments;

final class UiUpdateRunnableF implements Runnable
{
	final PlayerPrepareThreadC thread;
	
	UiUpdateRunnableF(final PlayerPrepareThreadC thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
