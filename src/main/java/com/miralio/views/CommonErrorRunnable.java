package com.miralio.views;

import com.miralio.mobi72817677156.R;

/**
 * Shows the common_error text through the form's single dialog builder, replacing whatever message
 * it held before.
 */
final class CommonErrorRunnable implements Runnable {
    CommonErrorRunnable(FormHost formHost) {
        this.formHost = formHost;
    }
    final FormHost formHost;

    @Override
    public final void run() {
        formHost.clickListener.formItem.dialogBuilder.setMessage(formHost.clickListener.context.getResources().getString(R.string.common_error));
        formHost.clickListener.formItem.dialogBuilder.show();
    }
}
