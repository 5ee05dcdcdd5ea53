/*
 * Asks the server to recover a password for an email address on a background thread, covering the
 * wait with a non-cancelable progress dialog. doInBackground keeps the reply in the result field.
 * handleResult, run on the UI thread after the request, dismisses the dialog and shows a toast for
 * the trimmed reply.
 */
package com.calrilix.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.calrilix.ui.Toaster;

public class RecoverPasswordTask extends AsyncTask<Void, Void, Void> {

	Context context;
	String result;
	WebService webService;
	Toaster alerter;

	String email;
	private ProgressDialog progressDialog;
	int retryCount = 1;

	public RecoverPasswordTask(Context c, String email) {

		this.context = c;

		this.email = email;

		webService = new WebService();
		alerter = new Toaster(context);

	}

	@Override
	protected Void doInBackground(Void... params) {
		result = webService.recoverPassword(email);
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

			// A reply of -1 prompts for a registered email, 1 reports the password as sent, and -2
			// is WebService's failure value. Any other reply shows nothing.
			if (this.result.equalsIgnoreCase("-1")) {

				alerter.showToast("Please Enter Registered Email address !!");
			} else if (this.result.equalsIgnoreCase("1")) {
				alerter.showToast("Password Send  Successfully !!");

			} else if (this.result.equalsIgnoreCase("-2")) {

				Toast.makeText(context, "Fail To Connect Server !!",
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			progressDialog.dismiss();
			System.out.println("Exception :" + e);
		}

	}
}
