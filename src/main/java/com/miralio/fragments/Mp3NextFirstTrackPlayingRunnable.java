/*
 * Posted by Mp3NextFirstTrackThread when the player is already playing and no track was loaded. It
 * calls togglePlayback.
 */
package com.miralio.fragments;

final class Mp3NextFirstTrackPlayingRunnable implements Runnable
{
	final Mp3NextFirstTrackThread thread;
	
	Mp3NextFirstTrackPlayingRunnable(final Mp3NextFirstTrackThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
