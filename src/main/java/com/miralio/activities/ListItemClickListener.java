/*
 * Handles a row tap by showing the progress dialog for rows with data, or disabling rows without
 * data. It then hands the loading to a new ListItemLoadThread, which closes the dialog when it
 * finishes.
 */
package com.miralio.activities;

import android.view.View;
import android.widget.AdapterView;

final class ListItemClickListener implements AdapterView.OnItemClickListener {
    final aveMainListView owner;

    ListItemClickListener(aveMainListView listView) {
        owner = listView;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        parent.getChildAt(position);

        // Detect data existence

        if (owner.accountScreenIds[position] != -1) {
            // Exist behavior
            owner.progressDialog.show();
            owner.progressDialog.setCanceledOnTouchOutside(true);
            // Tapping outside cancels the dialog, but ListItemCancelListener does nothing, so the
            // thread still opens the screen.
            owner.progressDialog.setOnCancelListener(new ListItemCancelListener(this));

        } else {
            // Not exist behavior
            view.setEnabled(false);
        }

        // start new thread
        new ListItemLoadThread(this, position).start();
    }
}
