/*
 * Handles the register button on the create-account screen: reads the four form fields, validates
 * them and either starts a RegisterTask or shows one message in the activity's shared alert
 * dialog. Checks run in a fixed order: all fields non-empty, username passes isValidEmail,
 * password passes isValidPassword, then password equals its confirmation; the first failing check
 * decides the message shown.
 */
package com.miralio.activities;

import android.view.View;

import com.miralio.app.R;

final class RegisterClickListener implements View.OnClickListener {
    final UserCreateAccount activity;

    RegisterClickListener(UserCreateAccount activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Values are trimmed, so a field holding only spaces counts as empty and surrounding
        // spaces are never validated or sent.
        String nameSurname = activity.nameSurnameField.getText().toString().trim();
        String username = activity.usernameField.getText().toString().trim();
        String password = activity.passwordField.getText().toString().trim();
        String passwordConfirm = activity.confirmPasswordField.getText().toString().trim();

        if (!nameSurname.equals("") && !username.equals("") && !password.equals("") && !passwordConfirm.equals("")) {

            if (activity.isValidEmail(username)) {
                if (activity.isValidPassword(password)) {
                    if (password.equals(passwordConfirm)) {
                        // The task keeps this listener so its background work and result runnables
                        // can reach the activity, its dialogs and its resources.
                        new RegisterTask(this, nameSurname, username, password).execute();
                    } else {
                        activity.alertDialog.setMessage(activity.context.getResources().getString(R.string.passwords_not_match));
                        activity.alertDialog.show();
                    }
                } else {
                    activity.alertDialog.setMessage(activity.context.getResources().getString(R.string.invalid_password));
                    activity.alertDialog.show();
                }
            } else {
                activity.alertDialog.setMessage(activity.context.getResources().getString(R.string.invalid_email));
                activity.alertDialog.show();
            }

        } else {
            activity.alertDialog.setMessage(activity.context.getResources().getString(R.string.please_fill_all_fields));
            activity.alertDialog.show();
        }
    }
}
