/*
 * Shows the common error message in the create-account alert dialog; RegisterTask posts it to the
 * UI thread when the request throws any exception.
 */
package com.miralio.activities;

import com.miralio.app.R;

final class RegisterErrorRunnable implements Runnable {
    final RegisterTask task;

    RegisterErrorRunnable(RegisterTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.listener.activity.alertDialog.setMessage(task.listener.activity.context.getResources().getString(R.string.common_error));
        task.listener.activity.alertDialog.show();
    }
}
