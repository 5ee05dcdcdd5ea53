/*
 * Posts a feedback message with subject and location on a background thread while a non-cancelable
 * progress dialog holds the screen. doInBackground stores the server reply in the result field.
 * onPostExecute then calls handleResult on the UI thread, which closes the dialog and turns the
 * trimmed reply into a toast.
 */
package com.calrilix.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calrilix.ui.Toaster;

public class FeedbackTask extends AsyncTask<Void, Void, Void> {

	Context context;
	String result;
	WebService webService;
	Toaster alerter;

	String feedback;
	String feId;
	private ProgressDialog progressDialog;
	int retryCount = 1;
	String subject;
	String longitude;
	String latitude;

	public FeedbackTask(Context c, String feId, String feedback,
			String subject, String latitude, String longitude) {

		this.context = c;

		this.feedback = feedback;
		this.feId = feId;
		this.subject = subject;
		this.latitude = latitude;
		this.longitude = longitude;

		webService = new WebService();
		alerter = new Toaster(context);

	}

	@Override
	protected Void doInBackground(Void... params) {
		result = webService.sendFeedback(feId, feedback, subject, latitude,
				longitude);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Sending Details..");
		progressDialog.setIndeterminate(true);
		progressDialog.setCancelable(false);
		progressDialog.show();

	}

	@Override
	protected void onPostExecute(Void result) {
		handleResult(result);

	}

	protected void handleResult(Void result) {

		super.onPostExecute(result);

		this.result = this.result.trim();
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// Replies are trimmed and compared without case, so "1 " counts as success. A reply of
			// -1 means not registered, and -2 is the value WebService returns when its request
			// fails; any other reply shows no message.
			if (this.result.equalsIgnoreCase("1")) {

				alerter.showToast("Feedback Registered Successfully !!");

			} else if (this.result.equalsIgnoreCase("-1")) {
				alerter.showToast("Feed back is not Registered!!");

			} else if (this.result.equalsIgnoreCase("-2")) {

				Toast.makeText(context, "Fail To Connect Server !!",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
		}

	}
}
