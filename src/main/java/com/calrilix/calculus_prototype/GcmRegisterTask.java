/*
 * Registers the device with Google Cloud Messaging off the UI thread, creating login.gcm on first
 * use. On success the returned registration id is stored in the login session. On any exception
 * the stack trace is printed, NA is recorded in registrationResult, and the session is not updated
 * by this run.
 */
package com.calrilix.calculus_prototype;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;

class GcmRegisterTask extends AsyncTask<Void, Void, Void> {
	final Login login;
	String registrationId;
	@Override
	protected Void doInBackground(Void... params) {
		return registerInBackground(params);
	}
	
	GcmRegisterTask(Login login){
		this.login = login;
	}
	
	String registrationResult = null;

	protected Void registerInBackground(Void... params) {
		if (login.gcm == null) {
			login.gcm = GoogleCloudMessaging.getInstance(login.getApplicationContext());
		}

		try {
			System.out.println("cloud id:YOUR_GCM_SENDER_ID");
			registrationId = login.gcm.register("YOUR_GCM_SENDER_ID");
			System.out.println("msg:" + registrationId);
			registrationResult = registrationId;
			login.session.setRegistrationId(registrationResult);
		} catch (Exception e) {
			e.printStackTrace();
			registrationResult = "NA";
		}

		return null;
	}
}
