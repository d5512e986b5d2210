package com.miralio.views;

import com.miralio.mobi72817677156.R;

/**
 * Shows the success message through the form's single dialog builder, replacing whatever message
 * it held before.
 */
final class SendSuccessRunnable implements Runnable {
    SendSuccessRunnable(SendFormThread sendThread) {
        this.sendThread = sendThread;
    }

    final SendFormThread sendThread;

    @Override
    public final void run() {
        sendThread.clickListener.formItem.dialogBuilder.setMessage(sendThread.clickListener.context.getResources().getString(R.string.entered_information_is_sent_successfully));
        sendThread.clickListener.formItem.dialogBuilder.show();
    }
}
