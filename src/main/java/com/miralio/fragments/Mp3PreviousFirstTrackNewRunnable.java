/*
 * Posted by Mp3PreviousFirstTrackThread once the idle player has been replaced and the track
 * prepared. It calls togglePlayback.
 */
package com.miralio.fragments;

final class Mp3PreviousFirstTrackNewRunnable implements Runnable
{
	final Mp3PreviousFirstTrackThread thread;
	
	Mp3PreviousFirstTrackNewRunnable(final Mp3PreviousFirstTrackThread thread) {
		this.thread = thread;
	}
	
	@Override
	public final void run() {
		aveMP3ViewFragment.togglePlayback(this.thread.listener.fragment);
	}
}
