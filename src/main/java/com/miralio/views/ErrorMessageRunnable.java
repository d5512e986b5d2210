/*
 * Shows the send form's alert dialog with the common error text. It reaches the builder and the
 * context through the given SendFormThread's click listener, with the same effect as
 * CommonErrorRunnable.
 */
package com.miralio.views;

import com.miralio.mobi72817677156.R;

final class ErrorMessageRunnable implements Runnable {
    ErrorMessageRunnable(SendFormThread sendThread) {
        this.sendThread = sendThread;
    }
    final SendFormThread sendThread;

    @Override
    public final void run() {
        sendThread.clickListener.formItem.dialogBuilder.setMessage(sendThread.clickListener.context.getResources().getString(R.string.common_error));
        sendThread.clickListener.formItem.dialogBuilder.show();
    }
}
