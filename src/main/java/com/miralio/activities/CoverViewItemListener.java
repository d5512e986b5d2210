/*
 * Handles taps on cover items: for an item with a real screen index it shows the shared progress
 * dialog and hands the launch to a CoverItemLaunchThread, which later dismisses that dialog.
 */
package com.miralio.activities;

import android.view.View;

import com.miralio.adapters.CoverAdapterView;
import com.miralio.adapters.OnCoverItemClickListener;

final class CoverViewItemListener implements OnCoverItemClickListener {
    final aveCoverView coverView;

    CoverViewItemListener(aveCoverView coverView) {
        this.coverView = coverView;
    }

    @Override
    public void onItemClick(CoverAdapterView<?> parent, View v, int position,
                            long id) {
        // An index of -1 marks an item with no screen, and taps on it do nothing.
        if (coverView.itemIndices[position] != -1) {
            coverView.progressDialog.show();
            coverView.progressDialog.setCanceledOnTouchOutside(true);
            coverView.progressDialog
                    .setOnCancelListener(new DialogCancelListener(this));

        CoverItemLaunchThread thread = new CoverItemLaunchThread(this,
                position);
        thread.start();
        }

    }
}
