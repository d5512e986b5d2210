/*
 * Click handler for the neutral button of the empty-splash alert built by
 * StageConnectResponseHandler; a click adds nothing to the alert's own closing.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class EmptySplashDismissListener implements android.content.DialogInterface.OnClickListener {

    EmptySplashDismissListener(StageConnectResponseHandler handler) {
        parentHandler = handler;
    }

    final StageConnectResponseHandler parentHandler;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
    }
}
