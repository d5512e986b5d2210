package com.miralio.views;

import com.miralio.mobi72817677156.R;

/**
 * Shows the connection message through the form's single dialog builder, replacing whatever
 * message it held before.
 */
final class NoInternetRunnable implements Runnable {
    NoInternetRunnable(FormHost formHost) {
        this.formHost = formHost;
    }

    final FormHost formHost;

    @Override
    public final void run() {
        formHost.clickListener.formItem.dialogBuilder.setMessage(formHost.clickListener.context.getResources().getString(R.string.please_check_your_internet_connection));
        formHost.clickListener.formItem.dialogBuilder.show();
    }
}
