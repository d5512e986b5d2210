/*
 * Sends an empty message, taken from the handler's pool, to aveMP3View's handler, which handles it
 * on its own thread.
 */
package com.miralio.activities;

final class MP3ViewHandlerRunnable implements Runnable {
    final aveMP3View owner;

    MP3ViewHandlerRunnable(aveMP3View player) {
        owner = player;
    }

    @Override
    public final void run() {
        owner.handler.sendMessage(owner.handler.obtainMessage());
    }
}
