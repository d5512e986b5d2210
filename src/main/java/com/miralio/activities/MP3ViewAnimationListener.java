/*
 * Keeps the cover animation on playText going by starting it again whenever it ends or repeats;
 * the start callback does nothing.
 */
package com.miralio.activities;

import android.view.animation.Animation;

final class MP3ViewAnimationListener implements Animation.AnimationListener {
    final aveMP3View owner;

    MP3ViewAnimationListener(aveMP3View player) {
        owner = player;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        owner.playText.startAnimation(owner.coverAnimation);

    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
        owner.playText.startAnimation(owner.coverAnimation);

    }

    @Override
    public final void onAnimationStart(Animation animation) {

    }
}
