/*
 * Cancel listener for a dialog of aveTweetView; cancelling adds nothing to the dialog's own
 * closing.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class TweetDialogCancelListener implements android.content.DialogInterface.OnCancelListener {

        TweetDialogCancelListener(aveTweetView view) {
            tweetView = view;
        }

        final aveTweetView tweetView;

        @Override
        public final void onCancel(DialogInterface dialoginterface) {
        }
    }
