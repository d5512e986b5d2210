/*
 * Closes the create-account screen when the success dialog's button is pressed, reaching the
 * activity through the success runnable, its task and listener.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class RegisterSuccessClickListener implements DialogInterface.OnClickListener {
    final RegisterSuccessRunnable runnable;

    RegisterSuccessClickListener(RegisterSuccessRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        runnable.task.listener.activity.finish();

    }
}
