package com.miralio.views;

import com.miralio.mobi72817677156.R;

/**
 * Shows the success message through the form's single dialog builder, replacing whatever message
 * it held before.
 */
final class SendSuccessRunnable implements Runnable {
    SendSuccessRunnable(FormHost formHost) {
        this.formHost = formHost;
    }

    final FormHost formHost;

    @Override
    public final void run() {
        formHost.clickListener.formItem.dialogBuilder.setMessage(formHost.clickListener.context.getResources().getString(R.string.entered_information_is_sent_successfully));
        formHost.clickListener.formItem.dialogBuilder.show();
    }
}
