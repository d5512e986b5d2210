/*
 * Each run sends one empty message, obtained from the fragment's progressHandler, back to that
 * same handler, whose handleMessage does the work.
 */
package com.miralio.fragments;

final class Mp3ProgressTickRunnable implements Runnable
{
	final aveMP3ViewFragment fragment;
	
	Mp3ProgressTickRunnable(final aveMP3ViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void run() {
		this.fragment.progressHandler.sendMessage(this.fragment.progressHandler.obtainMessage());
	}
}
