package com.miralio.fragments;

final class HandlerPostRunnable implements Runnable
{
	final aveMP3ViewFragment fragment;
	
	HandlerPostRunnable(final aveMP3ViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		this.fragment.progressHandler.sendMessage(this.fragment.progressHandler.obtainMessage());
	}
}
