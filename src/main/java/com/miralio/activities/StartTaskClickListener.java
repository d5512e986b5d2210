/*
 * Holds the activity, context and intent that a click needs and, on each click, runs a new
 * StartupTask with this listener as its argument, so a second click starts a second task.
 */
package com.miralio.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

final class StartTaskClickListener implements View.OnClickListener {
    final Context context;
    final AveActivity mainActivity;
    final Intent intent;
    final Activity activity;

    StartTaskClickListener(AveActivity mainActivity, Activity activity, Context context, Intent intent) {
        this.mainActivity = mainActivity;
        this.activity = activity;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public void onClick(View v) {

        new StartupTask(this).execute();
    }
}
