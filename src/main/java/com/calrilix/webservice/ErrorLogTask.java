/*
 * Posts one error report from a background thread: the constructor keeps the exception text, id
 * and activity name, and doInBackground hands them to a new WebService, ignoring its reply.
 */
package com.calrilix.webservice;

import android.os.AsyncTask;

public class ErrorLogTask extends AsyncTask<Void, Void, Void> {

	String exception;
	String feId;
	String activity;
	WebService webService;

	public ErrorLogTask(String exception, String feId, String activity) {

		this.feId = feId;
		this.exception = exception;
		this.activity = activity;

		System.out.println("id:" + this.feId);
	}

	@Override
	protected Void doInBackground(Void... params) {

		webService = new WebService();
		webService.sendErrorLog(exception, feId, activity);
		return null;
	}

}
