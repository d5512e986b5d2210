/*
 * Builds the sign-up screen: it finds the four fields, prepares a dark alert builder with an OK
 * button, and gives the register button its listener, which relies on the validators below.
 */
package com.miralio.activities;

import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Patterns;
import android.widget.Button;
import android.widget.EditText;

import com.miralio.MiraLioApplication;
import com.miralio.mobi72817677156.R;

/**
 * The native sign-up form: name and surname, e-mail, password and its confirmation. The register
 * button checks them and sends them to the server (RegisterClickListener, RegisterTask).
 */
public class UserCreateAccount extends AveActivity {

	MiraLioApplication app;
	EditText nameSurnameField;
	EditText usernameField;
	EditText passwordField;
	EditText confirmPasswordField;
	AlertDialog.Builder alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_create_account);
		app = application;
		nameSurnameField = (EditText) findViewById(R.id.name_surname);
		usernameField = (EditText) findViewById(R.id.username);
		passwordField = (EditText) findViewById(R.id.password);
		confirmPasswordField = (EditText) findViewById(R.id.confirm_password);
		// Built once and kept in a field; OK is its neutral button, handled by
		// NoOpDialogClickListener.
		alertDialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
		alertDialog.setNeutralButton(getResources().getString(R.string.OK), new NoOpDialogClickListener(this));
		((Button) findViewById(R.id.register_button)).setOnClickListener(new RegisterClickListener(this));
	}

	boolean isValidEmail(String email) {
		// matches() requires the whole string to fit Android's EMAIL_ADDRESS pattern, so text with
		// surrounding spaces fails.
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/** At least six characters. */
	boolean isValidPassword(String password) {
		// Counts characters only: "abc12" (5) fails and "abc123" (6) passes.
		return password.length() >= 6;
	}
}
