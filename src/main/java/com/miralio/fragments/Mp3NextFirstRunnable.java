/*
 * Posted by Mp3NextThread when it had to create the player. It calls togglePlayback.
 */
package com.miralio.fragments;

final class Mp3NextFirstRunnable implements Runnable
{
	final Mp3NextThread thread;
	
	Mp3NextFirstRunnable(final Mp3NextThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
