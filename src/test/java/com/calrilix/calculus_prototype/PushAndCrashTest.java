/*
 * Tests the push and crash paths end to end. push() sends a GCM-style ordered broadcast and runs
 * the intent service that the receiver starts. It then returns the text of each posted
 * notification and checks that each one opens CaseList. The tests cover a plain message and the
 * send-error and deleted-messages notices. They also check that login passes GCM's registration id
 * to the field server, and that Home, started with a crash report's extras, posts the report to
 * error_log and finishes.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.calrilix.storage.CaseIdPrefs;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

/** A push message and GCM registration; the crash report. */
public class PushAndCrashTest extends FieldAppTest {

	/** Sends a push as GCM does, and runs the service that the receiver starts. */
	private List<String> push(Intent message) {
		// Gives the intent the action and package category of a GCM push, so the app's receiver
		// for pushes is the one that gets it.
		message.setAction("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName());
		int[] resultCode = { 0 };
		// This final receiver runs after the app's receiver and reads the result code that
		// receiver left. The code starts at 0, so RESULT_OK (-1) can only come from the app's
		// receiver.
		app.sendOrderedBroadcast(message, null, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				resultCode[0] = getResultCode();
			}
		}, null, 0, null, null);
		// Ordered broadcasts are delivered on the main looper, so it must be idled before the
		// result code is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, resultCode[0]);

		// Robolectric records started services without running them, so the next one recorded must
		// be the notification service.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMNotificationIntentService.class.getName(), started.getComponent().getClassName());
		// Creates the service and calls onHandleIntent on the test thread, so its notifications
		// are posted before the manager is read.
		Robolectric.buildService(GCMNotificationIntentService.class, started).create().get().onHandleIntent(started);

		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> texts = new ArrayList<>();
		for (Notification posted : shadowOf(manager).getAllNotifications()) {
			// Collects each notification's text, and each notification must open CaseList through
			// its content intent.
			texts.add(posted.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(CaseList.class.getName(),
					shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		return texts;
	}

	@Test
	public void pushMessageBecomesANotificationThatOpensTheCases() {
		// The notification text is the value of the "price" extra.
		assertEquals(List.of("New case 105 assigned"), push(new Intent().putExtra("price", "New case 105 assigned")));
	}

	@Test
	public void sendErrorsAndDeletedMessagesPostTheirOwnNotice() {
		List<String> texts = push(new Intent().putExtra("message_type",
				GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR));
		// The notice is a fixed prefix followed by a Bundle's text, so only the start is checked.
		assertTrue(texts.get(0), texts.get(0).startsWith("Send error: Bundle["));

		texts = push(new Intent().putExtra("message_type", GoogleCloudMessaging.MESSAGE_TYPE_DELETED));
		assertTrue(texts.toString(), texts.get(0).startsWith("Deleted messages on server: Bundle["));
	}

	@Test
	public void loginSendsTheRegistrationIdThatGcmGave() {
		Robolectric.buildActivity(Login.class).setup();
		CaseIdPrefs prefs = new CaseIdPrefs(app);
		// Registration finishes later, and until then the stored id reads "NA".
		await("GCM registration", () -> !prefs.getRegistrationId().equals("NA"));
		String registrationId = prefs.getRegistrationId();

		logIn("ravi", "ravi@123", Home.class);
		// The server keeps the regId that cmp_login received on the user it logged in, which is
		// user 7 here.
		assertEquals(registrationId, server.users.get("7").regId);
		assertNotEquals("NA", registrationId);
	}

	@Test
	public void crashReportIsSentToTheServerAndHomeCloses() {
		// the extras that CrashHandler puts before it ends the process
		Intent report = new Intent(app, Home.class).putExtra("exception", "java.lang.IllegalStateException: boom")
				.putExtra("class", BuildForm.class.getName()).putExtra("fe_id", "7");
		// Started with an "exception" extra, Home passes the report on and finishes instead of
		// staying open.
		Home home = Robolectric.buildActivity(Home.class, report).setup().get();
		assertTrue(home.isFinishing());

		// The report is sent asynchronously, so the test waits until the server has recorded an
		// error_log request.
		await("error report", () -> server.received.get("error_log") != null);
		Map<String, String> sent = server.received.get("error_log").get(0);
		assertEquals("java.lang.IllegalStateException: boom", sent.get("exception"));
		assertEquals(BuildForm.class.getName(), sent.get("Activity"));
		// The extras are renamed on the way: class becomes Activity and fe_id becomes FE_id, while
		// APP_name is a fixed value.
		assertEquals("7", sent.get("FE_id"));
		assertEquals("RES", sent.get("APP_name"));
	}
}
