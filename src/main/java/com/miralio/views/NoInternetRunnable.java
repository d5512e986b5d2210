/*
 * Shows the send form's alert dialog telling the user to check the internet connection. It uses
 * the builder and context reached through the given SendFormThread's click listener; show() needs
 * the UI thread.
 */
package com.miralio.views;

import com.miralio.mobi72817677156.R;

final class NoInternetRunnable implements Runnable {
    NoInternetRunnable(SendFormThread sendThread) {
        this.sendThread = sendThread;
    }

    final SendFormThread sendThread;

    @Override
    public final void run() {
        sendThread.clickListener.formItem.dialogBuilder.setMessage(sendThread.clickListener.context.getResources().getString(R.string.please_check_your_internet_connection));
        sendThread.clickListener.formItem.dialogBuilder.show();
    }
}
