/*
 * Handles Google Cloud Messaging pushes in a background intent service and turns ordinary data
 * messages into a status-bar notification. onHandleIntent reads the alert text and the two screen
 * fields from the intent. It classifies the intent with GoogleCloudMessaging.getMessageType and
 * passes only regular messages to sendNotification; send-error and deleted types do nothing.
 * Tapping the notification opens SplashActivity with the screen id, screen type and message copied
 * into its extras.
 */
package com.miralio.services;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.miralio.MiraLioApplication;
import com.miralio.activities.AveActivity;
import com.miralio.activities.SplashActivity;
import com.miralio.mobi72817677156.R;

public class GCMIntentService extends IntentService {
    public MiraLioApplication application = new MiraLioApplication();
    private AveActivity aveActivity = new AveActivity();

    public GCMIntentService() {
        super("GcmIntentService");
    }

    private NotificationManager notificationManager;

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();


        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String message = intent.getStringExtra("alert");
        String screenId = intent.getStringExtra("accountScreenID");
        String screenType = intent.getStringExtra("screenType");
        // The message type alone picks the branch below; only MESSAGE_TYPE_MESSAGE leads to a
        // notification.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {

            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                sendNotification(message, screenId, screenType);
            }
        }
        // Releases the wake lock taken when the receiver started this service. It sits outside the
        // extras check, so an empty bundle still releases it.
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }


    public void sendNotification(String msg, String screenId, String screenType) {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent resultIntent = new Intent(this, SplashActivity.class);
        resultIntent.putExtra("pushScreenID", screenId);
        resultIntent.putExtra("pushScreenType", screenType);
        resultIntent.putExtra("pushMessage", msg);


        // With request code 0 and FLAG_UPDATE_CURRENT, every push reuses one PendingIntent and
        // replaces its extras, so the extras always hold the latest push.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        this,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        // BigTextStyle lets a long message expand past the one-line content text. Auto-cancel
        // removes the notification once it is tapped.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(this.getResources().getString(R.string.app_name))
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setAutoCancel(true)
                .setContentText(msg);

        mBuilder.setContentIntent(resultPendingIntent);

        // The fixed id 1 makes each new push replace the previous notification instead of stacking
        // beside it.
        notificationManager.notify(1, mBuilder.build());
    }
}
