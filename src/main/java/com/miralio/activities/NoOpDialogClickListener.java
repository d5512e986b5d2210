/*
 * Dialog button handler whose click does nothing; it keeps a reference to the create-account
 * activity but never reads it.
 */
package com.miralio.activities;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {

    final UserCreateAccount activity;

    NoOpDialogClickListener(UserCreateAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
    }
}
