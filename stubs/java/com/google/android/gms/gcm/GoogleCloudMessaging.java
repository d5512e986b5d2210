/*
 * Stand-in for com.google.android.gms.gcm.GoogleCloudMessaging of Google Play services
 * (play-services-gcm), which no registry serves and whose service is shut down. Written from the
 * app's callers (GCMIntentService, UserLoginGcmRegisterTask, ListMenuGcmRegisterTask, RegisterSessionTask,
 * MainActivity, aveNavigationActivity).
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.io.IOException;

/**
 * Registration ids and message types for push messages, worked out locally.
 */
public class GoogleCloudMessaging {

	/** Type of an intent carrying a push message. */
	public static final String MESSAGE_TYPE_MESSAGE = "gcm";
	/** Type of an intent reporting an upstream send error. */
	public static final String MESSAGE_TYPE_SEND_ERROR = "send_error";
	/** Type of an intent reporting that pending messages were deleted. */
	public static final String MESSAGE_TYPE_DELETED = "deleted_messages";

	/**
	 * Registration ids here are built on the device from the sender ids and ANDROID_ID, and no
	 * server is contacted, unlike Play services, whose register made a blocking network call to
	 * the GCM service and threw an IOException such as SERVICE_NOT_AVAILABLE when that call
	 * failed.
	 */
	private static final String EXTRA_MESSAGE_TYPE = "message_type";
	private static GoogleCloudMessaging instance;

	private final Context context;

	private GoogleCloudMessaging(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/**
	 * @return the one instance for this process (created on first call)
	 * @throws IllegalArgumentException if context is null
	 */
	public static synchronized GoogleCloudMessaging getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("context is null");
		}
		if (instance == null) {
			instance = new GoogleCloudMessaging(context);
		}
		return instance;
	}

	/**
	 * Registers this device with the senders and returns its registration id: always the same
	 * for the same device and senders, {@code "stand-in-" + senders + "-" + androidId}, where
	 * several senders are joined with commas and a device without an ANDROID_ID uses "unknown".
	 *
	 * @throws IOException if no sender id, or an empty one, is given (as the service would refuse it)
	 */
	public String register(String... senderIds) throws IOException {
		if (senderIds == null || senderIds.length == 0) {
			throw new IOException("INVALID_SENDER");
		}
		StringBuilder senders = new StringBuilder();
		for (String sender : senderIds) {
			if (sender == null || sender.trim().length() == 0) {
				throw new IOException("INVALID_SENDER");
			}
			if (senders.length() > 0) {
				senders.append(',');
			}
			senders.append(sender.trim());
		}
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null || androidId.length() == 0) {
			androidId = "unknown";
		}
		return "stand-in-" + senders + "-" + androidId;
	}

	/**
	 * Tells what a received push intent carries: its "message_type" extra when it has one (such as
	 * {@link #MESSAGE_TYPE_SEND_ERROR} or {@link #MESSAGE_TYPE_DELETED}); otherwise
	 * {@link #MESSAGE_TYPE_MESSAGE} if the intent has extras (the message fields, such as "alert"),
	 * and null for an intent without extras or a null intent.
	 */
	public String getMessageType(Intent intent) {
		if (intent == null) {
			return null;
		}
		String type = intent.getStringExtra(EXTRA_MESSAGE_TYPE);
		if (type != null) {
			return type;
		}
		if (intent.getExtras() == null || intent.getExtras().isEmpty()) {
			return null;
		}
		return MESSAGE_TYPE_MESSAGE;
	}
}
