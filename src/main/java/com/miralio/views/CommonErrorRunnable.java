/*
 * Shows the send form's shared alert dialog with the common error text. It reaches the dialog
 * builder and the context through the given SendFormThread's click listener; show() must run on
 * the UI thread.
 */
package com.miralio.views;

import com.miralio.mobi72817677156.R;

final class CommonErrorRunnable implements Runnable {
    CommonErrorRunnable(SendFormThread sendThread) {
        this.sendThread = sendThread;
    }
    final SendFormThread sendThread;

    @Override
    public final void run() {
        sendThread.clickListener.formItem.dialogBuilder.setMessage(sendThread.clickListener.context.getResources().getString(R.string.common_error));
        sendThread.clickListener.formItem.dialogBuilder.show();
    }
}
