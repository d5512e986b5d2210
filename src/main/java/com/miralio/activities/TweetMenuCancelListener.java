/*
 * Cancel listener that TweetMenuItemListener sets on progressDialog; cancelling needs no extra
 * action, so onCancel is empty.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class TweetMenuCancelListener implements android.content.DialogInterface.OnCancelListener {

    TweetMenuCancelListener(TweetMenuItemListener listener) {
        menuListener = listener;
    }

    final TweetMenuItemListener menuListener;

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
    }
}
