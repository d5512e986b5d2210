package com.miralio.views;

import com.miralio.mobi72817677156.R;

/**
 * Shows the same common_error text as CommonErrorRunnable, through the form's shared dialog
 * builder.
 */
final class ErrorMessageRunnable implements Runnable {
    ErrorMessageRunnable(FormHost formHost) {
        this.formHost = formHost;
    }
    final FormHost formHost;

    @Override
    public final void run() {
        formHost.clickListener.formItem.dialogBuilder.setMessage(formHost.clickListener.context.getResources().getString(R.string.common_error));
        formHost.clickListener.formItem.dialogBuilder.show();
    }
}
