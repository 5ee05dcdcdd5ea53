/*
 * Posts the app's status-bar notifications and handles incoming Google Cloud Messaging intents.
 * showNotification builds a notification that opens CaseList or Accepted_CaseList, and CaseList
 * also calls it on a plain instance to announce form updates. As an IntentService, onHandleIntent
 * takes the intents that GcmBroadcastReceiver forwards, turns each one with extras into a
 * notification that opens CaseList, and then releases the receiver's wake lock.
 */
package com.calrilix.calculus_prototype;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMNotificationIntentService extends IntentService {

	private NotificationManager mNotificationManager;
	/**
	 * Raised before each post, so a new instance posts its first notification as id 2. A later
	 * post with an id already shown replaces that notification.
	 */
	public int notificationId = 1;

	public GCMNotificationIntentService() {
		super("GcmIntentService");
	}

	/**
	 * flag 0 opens CaseList and flag 1 opens Accepted_CaseList. Any other flag posts nothing,
	 * because pendingIntent stays null.
	 */
	public void showNotification(String msg, Context context, int flag) {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent pendingIntent = null;
		NotificationCompat.Builder builder;
		switch (flag) {
		case 0:
			pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context,
					CaseList.class), 0);
			break;

		case 1:
			pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context,
					Accepted_CaseList.class), 0);
			break;

		default:
			break;
		}

		// Lights flash red 500 ms on and 500 ms off. The vibration pattern waits 500 ms, then
		// gives two 500 ms pulses with 500 ms pauses between them.
		builder = new NotificationCompat.Builder(context).setLights(
				android.graphics.Color.RED, 500, 500).setVibrate(
				new long[] { 500, 500, 500, 500, 500 }).setAutoCancel(true)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle("Fieldcase")
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setContentText(msg);

		if (pendingIntent != null) {
			builder.setContentIntent(pendingIntent);
			mNotificationManager.notify(++notificationId, builder.build());
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				showNotification("Send error: " + extras.toString(), this, 0);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				showNotification(
						"Deleted messages on server: " + extras.toString(),
						this, 0);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Ordinary messages wait three sleeps of five seconds, 15 s in all, before
				// notifying; an interrupt only cuts one sleep short.
				for (int i = 0; i < 3; i++) {
					try {
						Thread.sleep(5000);
					} catch (InterruptedException e) {
					}
				}
				// A missing price extra shows as the text "null".
				showNotification("" + extras.get("price"), this, 0);
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}
}
