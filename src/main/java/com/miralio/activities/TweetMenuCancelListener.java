package com.miralio.activities;

import android.content.DialogInterface;

final class TweetMenuCancelListener implements android.content.DialogInterface.OnCancelListener {

    TweetMenuCancelListener(TweetMenuItemListener listener) {
        _listener = listener;
    }

    final TweetMenuItemListener _listener;

    @Override
    public final void onCancel(DialogInterface dialoginterface) {
    }
}
