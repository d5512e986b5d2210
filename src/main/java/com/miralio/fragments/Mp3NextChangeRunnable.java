/*
 * Posted by Mp3NextThread after it stops a playing track and prepares the next one. It calls
 * togglePlayback.
 */
package com.miralio.fragments;

final class Mp3NextChangeRunnable implements Runnable
{
	final Mp3NextThread thread;
	
	Mp3NextChangeRunnable(final Mp3NextThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
