package com.miralio.views;

import com.miralio.mobi72817677156.R;

/**
 * Shows the fill-the-fields message through the form's single dialog builder, replacing whatever
 * message it held before.
 */
final class FillFieldsRunnable implements Runnable {
    FillFieldsRunnable(FormHost formHost) {
        this.formHost = formHost;
    }
    final FormHost formHost;

    @Override
    public final void run() {
        formHost.clickListener.formItem.dialogBuilder.setMessage(formHost.clickListener.context.getResources().getString(R.string.please_fill_the_fields));
        formHost.clickListener.formItem.dialogBuilder.show();
    }
}
