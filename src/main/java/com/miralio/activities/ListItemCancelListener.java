/*
 * Cancel listener for the list's progress dialog; cancelling does nothing more, so a load thread
 * already started keeps running.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class ListItemCancelListener implements DialogInterface.OnCancelListener {
    final ListItemClickListener owner;

    ListItemCancelListener(ListItemClickListener listener) {
        owner = listener;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
    }
}
