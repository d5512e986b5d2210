/*
 * Keeps the now-playing text of an aveMP3ViewFragment scrolling by starting the fragment's
 * scrollAnimation on that text again whenever an animation ends or repeats.
 */
package com.miralio.fragments;

import android.view.animation.Animation;

final class AnimationRestartListener implements Animation.AnimationListener
{
	final aveMP3ViewFragment fragment;
	
	AnimationRestartListener(final aveMP3ViewFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onAnimationEnd(final Animation animation) {
		this.fragment.nowPlayingText.startAnimation(this.fragment.scrollAnimation);
	}
	
	@Override
	public final void onAnimationRepeat(final Animation animation) {
		this.fragment.nowPlayingText.startAnimation(this.fragment.scrollAnimation);
	}
	
	@Override
	public final void onAnimationStart(final Animation animation) {
	}
}
