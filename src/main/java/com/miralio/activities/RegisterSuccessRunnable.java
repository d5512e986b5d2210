/*
 * Shows the registration-successful message in the create-account alert dialog and attaches a
 * neutral close button whose listener finishes the activity, so acknowledging success ends the
 * screen.
 */
package com.miralio.activities;

import com.miralio.app.R;

final class RegisterSuccessRunnable implements Runnable {
    final RegisterTask task;

    RegisterSuccessRunnable(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.alertDialog.setMessage(task.listener.activity.context.getResources().getString(R.string.user_register_successful));
        // The button is set on the shared builder, so any later show call on that builder keeps
        // this close button.
        task.listener.activity.alertDialog.setNeutralButton(task.listener.activity.getResources().getString(R.string.close), new RegisterSuccessClickListener(this));
        task.listener.activity.alertDialog.show();

    }
}
