/*
 * Forwards every message, whatever its content, to aveMP3ViewFragment.updateProgress for its
 * fragment.
 */
package com.miralio.fragments;

import android.os.Handler;
import android.os.Message;

final class Mp3Handler extends Handler {
    final aveMP3ViewFragment fragment;

    Mp3Handler(aveMP3ViewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        aveMP3ViewFragment.updateProgress(fragment);
    }
}
