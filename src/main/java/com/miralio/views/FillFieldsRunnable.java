/*
 * Shows the send form's alert dialog asking the user to fill in the fields. It uses the builder
 * and context reached through the given SendFormThread's click listener; show() needs the UI
 * thread.
 */
package com.miralio.views;

import com.miralio.mobi72817677156.R;

final class FillFieldsRunnable implements Runnable {
    FillFieldsRunnable(SendFormThread sendThread) {
        this.sendThread = sendThread;
    }
    final SendFormThread sendThread;

    @Override
    public final void run() {
        sendThread.clickListener.formItem.dialogBuilder.setMessage(sendThread.clickListener.context.getResources().getString(R.string.please_fill_the_fields));
        sendThread.clickListener.formItem.dialogBuilder.show();
    }
}
