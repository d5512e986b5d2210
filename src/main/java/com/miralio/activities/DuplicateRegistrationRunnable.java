/*
 * Shows the duplicate-registration message in the create-account screen's shared alert dialog;
 * RegisterTask posts it to the UI thread when the server answers "2".
 */
package com.miralio.activities;

import com.miralio.app.R;

final class DuplicateRegistrationRunnable implements Runnable {
    final RegisterTask task;

    DuplicateRegistrationRunnable(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.alertDialog.setMessage(task.listener.activity.context.getResources().getString(R.string.duplicate_registration));
        task.listener.activity.alertDialog.show();
    }
}
