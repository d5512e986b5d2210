/*
 * Builds a form's send button together with the alert dialog and the blocking progress dialog that
 * sending uses. The click listener receives this item and the context. The message runnables reach
 * dialogBuilder through it to show results, and its single Close button goes to
 * CloseDialogListener.
 */
package com.miralio.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.mobi72817677156.R;
import com.miralio.widget.FormFieldBase;

import java.util.List;

import org.apache.http.NameValuePair;

public final class SendFormItem extends FormFieldBase {
	protected Button sendButton;
	private MiraLioApplication application;
	private Context context;
	/**
	 * One builder is shared by all the message runnables. Each sets a new message before showing
	 * it, so a dialog shows only the most recent text.
	 */
	AlertDialog.Builder dialogBuilder;
	public ProgressDialog progressDialog;
	/** The form's id_N=value entries and its required ones, set by Forms: Send checks and sends them. */
	public List<NameValuePair> values, requiredValues;

	public SendFormItem(Context context, String name, Drawable icon,
			Typeface typeface, int fieldSize, int fieldColor,
			int backgroundColor, AveActivity aveActivity) {
		super(context, name, icon, 0, aveActivity, "button");
		this.application = (MiraLioApplication) ((Activity) context)
				.getApplication();
		sendButton = new Button(context);
        sendButton.setText(context.getString(R.string.Send));

		LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParams.setMargins(0, 0, 0, 0);
		sendButton.setLayoutParams(buttonLayoutParams);
		this.context = context;

		// The dialog is themed from aveActivity wrapped in a custom alert style, not from the
		// context passed in.
		this.dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(
				aveActivity, R.style.AlertDialogCustom),
				AlertDialog.THEME_HOLO_DARK);
		dialogBuilder.setNeutralButton(
                context.getResources().getString(R.string.close),
				new CloseDialogListener(this));

		this.progressDialog = new ProgressDialog(context,
				ProgressDialog.THEME_HOLO_DARK);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setMessage(context.getResources().getString(
				R.string.please_wait));
		progressDialog.setIndeterminate(true);
		// Not cancelable, so the user cannot dismiss it while a send runs; only code can close it.
		progressDialog.setCancelable(false);
		fieldLayout.setGravity(Gravity.CENTER_VERTICAL);
		fieldLayout.addView(sendButton);
		sendButton.setOnClickListener(new SendClickListener(this, context));
	}
}
