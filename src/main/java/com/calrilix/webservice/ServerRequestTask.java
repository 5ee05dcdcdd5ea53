/*
 * Runs one of several server calls, chosen by an integer task code, on a background thread and
 * reports the reply to the calling Context, which must implement ResultListener. The constructor
 * stores the request parameters as a list per key. doInBackground passes the lists it needs
 * through DataUtils.joinCsv, calls the matching WebService method and keeps the reply in response.
 * A non-cancelable progress dialog covers the wait, and handleResult closes it before giving the
 * trimmed reply and task code to the listener on the UI thread.
 */
package com.calrilix.webservice;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import com.calrilix.storage.CaseIdPrefs;
import com.calrilix.util.DataUtils;

public class ServerRequestTask extends AsyncTask<Void, Void, Void> {

	Context context;
	ResultListener listener;
	int taskCode;
	HashMap<String, ArrayList<String>> params;
	String response;
	WebService webService;
	DataUtils dataUtils;
	CaseIdPrefs idPrefs;

	public ServerRequestTask(Context c, int taskCode,
			HashMap<String, ArrayList<String>> params) {
		// initFields must run before the task executes because it creates the DataUtils and
		// WebService used in doInBackground; the empty map it sets is replaced by the caller's
		// params just below.
		initFields();
		this.context = c;
		// The cast throws ClassCastException here when the Context does not implement
		// ResultListener, so the task fails at construction rather than when the reply arrives.
		listener = (ResultListener) context;
		this.taskCode = taskCode;
		this.params = params;
		idPrefs = new CaseIdPrefs(context);

	}

	@Override
	protected Void doInBackground(Void... params) {

		try {

			switch (taskCode) {

			// user login
			case 11:

				ArrayList<String> userIdList = this.params.get("username");
				ArrayList<String> passwordList = this.params.get("pwd");
				ArrayList<String> latList = this.params.get("lat");
				ArrayList<String> longList = this.params.get("long");
				ArrayList<String> playSupportFlagList = this.params
						.get("check_play_support");

				String userId = dataUtils.joinCsv(userIdList);
				String password = dataUtils.joinCsv(passwordList);
				String lat = dataUtils.joinCsv(latList);
				String lon = dataUtils.joinCsv(longList);
				String playSupportFlag = dataUtils
						.joinCsv(playSupportFlagList);
				String registrationId;

				// Only a check_play_support value of T, in any case, sends the registration id
				// stored in CaseIdPrefs; any other value sends NA.
				if (playSupportFlag.equalsIgnoreCase("T")) {
					registrationId = idPrefs.getRegistrationId();
				} else {
					registrationId = "NA";
				}
				System.out.println("in asyn task :" + registrationId);

				response = webService.login(userId, password, lat, lon, registrationId);
				break;

			// sign up
			case 12:

				ArrayList<String> feIdList = this.params.get("id");
				ArrayList<String> passList = this.params.get("pwd");
				String feIdSignUp = dataUtils.joinCsv(feIdList);
				String passSignUp = dataUtils.joinCsv(passList);

				response = webService.signUp(feIdSignUp, passSignUp);

				break;

			// check assigned cases; "-5" when no id is stored
			case 21:

				// The id is compared as text, so a stored id of 0 becomes "0" and answers -5
				// without sending a request.
				String feIdString = String.valueOf(idPrefs.getId());
				if (feIdString.equalsIgnoreCase("0")) {
					response = "-5";
				} else {

					response = webService.acceptAssignedCases(feIdString);
				}
				break;

			// accept cases with their templates
			case 22:

				ArrayList<String> templateNameList = this.params
						.get("template_name");
				// Copying the names through a HashSet drops duplicates, so a list of a, a, b sends
				// two names, but their order then follows the set, not the input. Accepted case
				// ids keep their order and their duplicates.
				HashSet<String> uniqueNames = new HashSet<String>(templateNameList);
				templateNameList = new ArrayList<String>(uniqueNames);
				templateNameList = dataUtils
						.stripTablePrefix(templateNameList);

				ArrayList<String> acceptedCaseList = this.params
						.get("accepted_case");
				ArrayList<String> feIdToAcceptList = this.params.get("FE_id");

				String accCase = dataUtils.joinCsv(acceptedCaseList);
				String templateName = dataUtils.joinCsv(templateNameList);
				String feIdToAccept = dataUtils.joinCsv(feIdToAcceptList);

				response = webService.acceptCasesWithTemplate(accCase,
						templateName, feIdToAccept);
				break;

			// reject cases
			case 23:

				ArrayList<String> rejectedCaseList = this.params
						.get("rejected_case");
				ArrayList<String> feIdToRejectList = this.params.get("FE_id");

				String rejCase = dataUtils.joinCsv(rejectedCaseList);
				String feIdToReject = dataUtils.joinCsv(feIdToRejectList);

				// Rejection reaches the same accept_cases endpoint as case 22; rejectCases tells
				// it apart with flag 2 instead of 1.
				response = webService.rejectCases(rejCase, feIdToReject);
				break;

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			// Any exception while reading params or calling the server becomes -3, distinct from
			// the -2 that WebService returns itself and the -5 of case 21.
			response = "-3";
		}

		return null;
	}

	private ProgressDialog progressDialog;

	public void initFields() {
		this.params = new HashMap<String, ArrayList<String>>();
		dataUtils = new DataUtils();
		webService = new WebService();

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage("Loading details please wait..");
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
		try {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}

			// The dialog is closed before the listener runs. An exception thrown inside onResult
			// lands in the catch below, where the dialog, already set to null, is skipped.
			String res = response.trim();
			listener.onResult(res, taskCode);
		} catch (Exception e) {
			e.printStackTrace();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}
}
