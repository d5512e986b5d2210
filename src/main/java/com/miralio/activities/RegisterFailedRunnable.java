/*
 * Shows the registration-failed message in the create-account alert dialog; RegisterTask posts it
 * when the response body is anything other than "1" or "2".
 */
package com.miralio.activities;

import com.miralio.app.R;

final class RegisterFailedRunnable implements Runnable {
    final RegisterTask task;

    RegisterFailedRunnable(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.alertDialog.setMessage(task.listener.activity.context.getResources().getString(R.string.user_register_failed));
        task.listener.activity.alertDialog.show();
    }
}
