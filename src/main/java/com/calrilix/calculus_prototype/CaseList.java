/*
 * Shows the cases assigned to the signed-in user and sends the user's accept or reject choice to
 * the server. onCreate requests the assigned list as task 21, and onResult parses it through
 * SyncManager and fills the list view with a CaseListAdapter. The submit and reject buttons read
 * the adapter's selection and leave out cases already in the local database. They send the rest
 * through a ServerRequestTask as task 22 or task 23, and int flags and list fields carry state
 * from each request to its onResult. On success the screen moves to Accepted_CaseList or reloads
 * itself.
 */
package com.calrilix.calculus_prototype;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calrilix.crash.CrashHandler;
import com.calrilix.storage.CaseIdPrefs;
import com.calrilix.storage.CaseManager;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.LogPrefs;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.webservice.ResultListener;
import com.calrilix.webservice.ServerRequestTask;
import com.calrilix.webservice.WebService;
import com.calrilix.sync.SyncManager;
import com.calrilix.ui.CaseListAdapter;
import com.calrilix.ui.Toaster;
import com.calrilix.util.DataUtils;
import com.calrilix.util.DeviceHelper;
import com.calrilix.util.NetworkChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;

public class CaseList extends Activity implements OnClickListener,
		ResultListener {

	ListView caseListView;
	TextView operationNameView, caseDetailsLabel, acceptedRejectedLabel;

	Button submitButton, rejectButton;
	ImageView menuIcon, logoutIcon;

	CaseListAdapter caseAdapter;
	/**
	 * Shared by the accept and reject requests: the same map is reused, and put replaces only the
	 * keys written at that moment, so keys from an earlier request stay in it.
	 */
	HashMap<String, ArrayList<String>> requestParams = null;

	ArrayList<String> caseIds, acceptedBanks, selectedIds, assignedIds, rejectedIds,
	                  removedBanks, acceptedCases, pendingIds, serverBanks, rejectedCases,
	                  pendingBanks;

	Typeface typeface;

	CaseIdPrefs userSession;
	VersionPrefs versionStore;
	DatabaseManager caseDatabase;
	

	/**
	 * uiCaseMap holds the adapter's selection, read through the "caseid" and "bankname" keys;
	 * serverCaseMap holds the parsed task 21 answer, read through the "id" and "bankname" keys.
	 */
	HashMap<String, ArrayList<String>> uiCaseMap, serverCaseMap;

	WebService webService;
	NetworkChecker connectivityChecker;
	CaseManager caseManager;
	LogPrefs sessionStore;	
	Toaster messenger;
	DataUtils listUtils;

	SyncManager syncManager;

	/**
	 * Each flag is 0 or 1 and carries state from a request to its onResult. alreadyAccepted makes
	 * the next list result show a toast that the case was already accepted. acceptPending lets
	 * onAcceptFinished delete the sent ids locally, and bankChanged lets sendUpdateNotification
	 * post a form update notice.
	 */
	int bankChanged = 0, alreadyAccepted = 0, acceptPending = 0, rejectPending = 0;
	
	/**
	 * Template date of the last bank that processServerBanks found changed; with several changed
	 * banks only the last one is kept.
	 */
	String lastTemplateDate = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_case_list);
		// Loaded before bindViews, which applies it to the labels and buttons.
		typeface = DeviceHelper.loadEconomicaFont(getApplicationContext());
		// Set for the whole process, so from here on an uncaught exception on any thread goes to
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
				CaseList.class));

		bindViews();

		// Creates connectivityChecker, the database and all list and map fields; it must run
		// before the check below and before any click or result uses them.
		initHelpers();

		if (connectivityChecker.isConnected()) {
			// Task 21 fetches the assigned case list; the answer comes back through onResult.
			new ServerRequestTask(this, 21, null).execute();
			alreadyAccepted = 0;
		} else {
			messenger.showToast("Please Check Internet Connection!!");
		}

	}

	/**
	 * Keeps a request parameter from going out empty: null becomes a new list, and an empty list
	 * is filled in place to become ["NA"]. A list that already has items is returned unchanged.
	 */
	private ArrayList<String> ensureNotEmpty(
			ArrayList<String> rawDetails) {
		if (rawDetails == null) {
			rawDetails = new ArrayList<String>();
		}
		if (rawDetails.isEmpty()) {
			rawDetails.add("NA");
		}
		return rawDetails;
	}

	// Drops the cases already stored locally and returns the remaining case ids with their banks
	private HashMap<String, ArrayList<String>> diffCaseBanks(
			ArrayList<String> dbRows,
			HashMap<String, ArrayList<String>> assignedMap) {
		// Precondition: the "bankname" list is index-aligned with "caseid" and at least as long.
		ArrayList<String> requestedIds = assignedMap.get("caseid");
		ArrayList<String> requestedBanks = assignedMap.get("bankname");
		ArrayList<String> pendingCases = new ArrayList<String>();
		ArrayList<String> diffBankList = new ArrayList<String>();
		ArrayList<String> diffCasList = new ArrayList<String>();
		HashMap<String, String> banksByCase = new HashMap<String, String>();

		// Mapping the difference list
		for (int i = 0; i < requestedIds.size(); i++) {
			// A repeated case id keeps the bank of its last occurrence.
			banksByCase.put(requestedIds.get(i), requestedBanks.get(i));
		}

		// Ids found both locally and in the request, matched ignoring case, are dropped. Example:
		// ids [A, B, C] with banks [X, Y, X] and stored rows [B] leave caseid [A, C] and bankname
		// [X, X].
		pendingCases = listUtils.intersectIgnoreCase(dbRows, requestedIds);

		for (int i = 0; i < pendingCases.size(); i++) {
			String caseId = pendingCases.get(i);
			banksByCase.remove(caseId);
		}

		// Both output lists follow the order that sortedKeys gives, so index i of caseid and of
		// bankname still belong together.
		ArrayList<String> retainedIds = listUtils.sortedKeys(banksByCase);
		for (int i = 0; i < retainedIds.size(); i++) {
			String caseId = retainedIds.get(i);
			String bankName = banksByCase.get(caseId);
			diffBankList.add(bankName);
			diffCasList.add(caseId);
		}

		HashMap<String, ArrayList<String>> difference = new HashMap<String, ArrayList<String>>();
		// When every requested id is already stored, the map comes back with no keys, and callers
		// test isEmpty for that case.
		if (!diffBankList.isEmpty() || !diffCasList.isEmpty()) {
			difference.put("caseid", diffCasList);
			difference.put("bankname", diffBankList);
		}
		return difference;
	}

	/**
	 * caseJsonArrays is the adapter's selected case data and goes to CaseManager.createCases.
	 * Nothing is sent when the adapter has no selection or createCases returns null; otherwise one
	 * task 22 request goes out and acceptPending is set.
	 */
	private void acceptSelectedCases(
			HashMap<String, JSONArray> caseJsonArrays) {
		uiCaseMap = caseAdapter.getResults();
		HashMap<String, JSONArray> uiSelectedList = caseAdapter
				.getSelectedCaseData();

		System.out.println("UIList inside save_accepted_case:" + uiSelectedList);
		ArrayList<String> changedBanks = new ArrayList<String>();
		ArrayList<String> processedCases = new ArrayList<String>();
		HashMap<String, ArrayList<String>> removedDiff = new HashMap<String, ArrayList<String>>();

		if (uiCaseMap != null) {
			caseIds = uiCaseMap.get("caseid");
			// Shallow copy sent as accepted_case when nothing is stored yet, so ensureNotEmpty can
			// add "NA" without touching caseIds.
			processedCases = (ArrayList<String>) caseIds.clone();

			serverBanks = uiCaseMap.get("bankname");
			// Copied before removeDuplicates so acceptedBanks keeps one bank per case, in step
			// with caseIds; an earlier press's banks are dropped first.
			acceptedBanks.clear();
			acceptedBanks.addAll(serverBanks);
			// Deduplicated in place through a HashSet, so the bank order is not kept and no longer
			// lines up with caseIds.
			serverBanks = removeDuplicates(serverBanks);
			// Runs after deduplication and before createCases. It clears the local tables of banks
			// whose template changed and returns those bank names, which are later appended to
			// template_name.
			changedBanks = processServerBanks(serverBanks);
			System.out.println("Case id:" + caseIds);
			System.out.println("Accepted bank List:" + acceptedBanks);
			System.out.println("Server bank list:" + serverBanks);

			HashMap<String, ArrayList<String>> removedMap = new HashMap<String, ArrayList<String>>();
			

			// Case ids already saved locally; when this is empty the else branch below sends the
			// whole selection.
			ArrayList<String> removeList = caseDatabase.getCaseIdCopy();
			System.out.println("REMOVE LIST " + removeList);

			if (!removeList.isEmpty()) {
				removedMap.put("caseid", caseIds);
				removedMap.put("bankname", acceptedBanks);

				removedDiff = diffCaseBanks(removeList, removedMap);
				boolean isEmpty = removedDiff.isEmpty();

				if (isEmpty) {
					// every selected case is already stored, reload the assigned list
					new ServerRequestTask(this, 21, null).execute();
					// Makes the next task 21 result show the "already Accepted" toast.
					alreadyAccepted = 1;
				} else {
					HashMap<String, ArrayList<String>> savedReqMap = new HashMap<String, ArrayList<String>>();
					ArrayList<String> caseidDataList = removedDiff
							.get("caseid");

					// Only ids not yet stored are created. bankname gets the deduplicated bank
					// list, and accpeted_bank gets the banks of those ids in the same order.
					savedReqMap.put("caseid", removedDiff.get("caseid"));
					savedReqMap.put("bankname", serverBanks);
					savedReqMap.put("accpeted_bank",
							removedDiff.get("bankname"));

					ArrayList<String> repeatedTempList = caseManager.createCases(
							savedReqMap, caseJsonArrays);

					// null means createCases failed: no request is sent and no flag is set.
					if (repeatedTempList == null) {
						messenger.showToast("error:accepted case");
					} else {
						// template_name carries the names createCases returned plus the changed
						// banks. For example, [T1] with changed [BankA] becomes [T1, BankA], and
						// two empty lists become [NA].
						repeatedTempList.addAll(changedBanks);

						repeatedTempList = ensureNotEmpty(repeatedTempList);
						caseidDataList = ensureNotEmpty(caseidDataList);
						ArrayList<String> feIdList = new ArrayList<String>();

						// FE_id is a one-element list holding the session's id.
						feIdList.add(String.valueOf(userSession.getId()));
						{
							requestParams.put("template_name",
									repeatedTempList);
							requestParams.put("accepted_case",
									caseidDataList);
							requestParams.put("FE_id", feIdList);

							System.out.println("SEND MAP inside IF "
									+ requestParams);
							new ServerRequestTask(this, 22, requestParams)
									.execute();
						}
						acceptPending = 1;
						// Kept so onAcceptFinished can delete these ids from CaseidList when the
						// request ends in an error.
						acceptedCases = caseidDataList;
					}
				}
			} else {
				HashMap<String, ArrayList<String>> savedReqMap = new HashMap<String, ArrayList<String>>();
				// Nothing is stored locally, so all selected ids are created with their per-case
				// banks.
				savedReqMap.put("caseid", caseIds);
				savedReqMap.put("bankname", serverBanks);
				savedReqMap.put("accpeted_bank", acceptedBanks);

				ArrayList<String> tempStoredata = caseManager.createCases(savedReqMap,
						caseJsonArrays);

				if (tempStoredata == null) {
					messenger.showToast("error:accepted case");
				} else {
					tempStoredata.addAll(changedBanks);
					tempStoredata = ensureNotEmpty(tempStoredata);
					processedCases = ensureNotEmpty(processedCases);
					ArrayList<String> feIdList = new ArrayList<String>();

					feIdList.add(String.valueOf(userSession.getId()));
					{
						requestParams.put("template_name", tempStoredata);
						requestParams.put("accepted_case", processedCases);
						requestParams.put("FE_id", feIdList);

						System.out.println("SEND MAP inside Else "
								+ requestParams);
						new ServerRequestTask(this, 22, requestParams).execute();
					}
					acceptPending = 1;
					acceptedCases = processedCases;
				}
			}
		} else {
			messenger.showToast("Please Select a Case !!!");
		}
	}

	// Updates the stored template dates and collects the banks whose template changed
	private ArrayList<String> processServerBanks(ArrayList<String> banks) {
		// Only banks found both in the synced modified dates and in the passed list are checked.
		// syncManager is set by a task 21 result, so this needs a list result to have arrived
		// first.
		HashMap<String, String> bankDates = syncManager.getModifiedDates();
		ArrayList<String> matchedBanks = listUtils.sortedKeys(bankDates);
		matchedBanks.retainAll(banks);
		ArrayList<String> sendList = new ArrayList<String>();
		String bankName = null, savedDate = null, templateDate = null;

		for (int i = 0; i < matchedBanks.size(); i++) {
			bankName = matchedBanks.get(i);
			templateDate = bankDates.get(bankName);
			savedDate = caseDatabase.getTemplateDate(bankName);

			// A bank seen for the first time only gets its date stored and is not reported as
			// changed.
			if (savedDate == null) {
				caseDatabase.insertTemplateDate(bankName, templateDate);
			} else {
				int compareFlag = listUtils.compareDateTimes(savedDate,
						templateDate);
				// Only result 2 is acted on; 0, 1 and any other value leave the stored date and
				// table as they are.
				switch (compareFlag) {
					case 0:
						break;
					case 1:
						break;
					case 2:
						{
							caseDatabase.updateTemplateDate(bankName, templateDate);
							// The bank's local table is cleared along with the date update, and
							// the bank is returned so the caller adds it to template_name.
							caseDatabase.clearTable(bankName);
							sendList.add(bankName);
							bankChanged = 1;
							lastTemplateDate = templateDate;
							break;
						}
				}
			}
		}
		System.out.println("send list:" + sendList);
		return sendList;
	}

	private void initHelpers() {
		webService = new WebService();
		listUtils = new DataUtils();

		connectivityChecker = new NetworkChecker(getApplicationContext());
		caseManager = new CaseManager(this);

		versionStore = new VersionPrefs(this);
		int latestVersion = versionStore.getNewVersionCode();

		// Opened with the version code kept in VersionPrefs; onAcceptFinished and
		// sendUpdateNotification open it again the same way, with the code read at that moment.
		caseDatabase = new DatabaseManager(getApplicationContext(),
				"PAMAC", latestVersion);

		messenger = new Toaster(this);

		userSession = new CaseIdPrefs(this);
		sessionStore = new LogPrefs(this);

		initLists();
		initMaps();
	}

	/**
	 * Removes repeats in place and returns the same list. The new order is the HashSet's iteration
	 * order, so [B, A, B] may come back as [A, B]. A null list returns null.
	 */
	private ArrayList<String> removeDuplicates(ArrayList<String> listData) {
		if (listData != null) {
			Set<String> dataSet = new HashSet<String>();
			dataSet.addAll(listData);
			listData.clear();
			listData.addAll(dataSet);
		} else
			listData = null;
		return listData;
	}

	private void initMaps() {
		uiCaseMap = new HashMap<String, ArrayList<String>>();
		serverCaseMap = new HashMap<String, ArrayList<String>>();
		requestParams = new HashMap<String, ArrayList<String>>();
	}

	private void initLists() {
		selectedIds = new ArrayList<String>();

		acceptedBanks = new ArrayList<String>();
		caseIds = new ArrayList<String>();
		assignedIds = new ArrayList<String>();
		pendingIds = new ArrayList<String>();
		serverBanks = new ArrayList<String>();
		pendingBanks = new ArrayList<String>();
		rejectedIds = new ArrayList<String>();
		removedBanks = new ArrayList<String>();
		acceptedCases = new ArrayList<String>();
		rejectedCases = new ArrayList<String>();
	}

	private void bindViews() {

		caseListView = (ListView) findViewById(R.id.lv_caseList);
		operationNameView = (TextView) findViewById(R.id.tv_opration_name);
		operationNameView.setTypeface(typeface);
		caseDetailsLabel = (TextView) findViewById(R.id.tv_case_details_label);
		caseDetailsLabel.setTypeface(typeface);
		acceptedRejectedLabel = (TextView) findViewById(R.id.tv_accepted_reject_label);
		acceptedRejectedLabel.setTypeface(typeface);
		submitButton = (Button) findViewById(R.id.btn_submit_caselist);
		submitButton.setOnClickListener(this);
		submitButton.setTypeface(typeface);
		rejectButton = (Button) findViewById(R.id.btn_reject_caselist);
		rejectButton.setTypeface(typeface);
		rejectButton.setOnClickListener(this);
		menuIcon = (ImageView) findViewById(R.id.iv_menu);
		menuIcon.setOnClickListener(this);
		logoutIcon = (ImageView) findViewById(R.id.newheader_iv_loogout);
		logoutIcon.setOnClickListener(this);
	}

	/**
	 * Runs after a connection error, a sending error or a failed template save. With an accept
	 * pending, it deletes the sent ids from CaseidList, clears the flag and moves to
	 * Accepted_CaseList. Without one, it only reopens the database.
	 */
	private void onAcceptFinished(){
		int latestVersion = versionStore.getNewVersionCode();
		caseDatabase = new DatabaseManager(this, "PAMAC",
				latestVersion);
		if (acceptPending == 1) {
			caseDatabase.deleteRowsById(acceptedCases, "CaseidList");
			acceptPending = 0;
			startActivity(new Intent(
					getApplicationContext(), Accepted_CaseList.class));
			finish();
		}
	}
	
	/**
	 * Posts a notice only when processServerBanks flagged a change and recorded a template date,
	 * and it looks up cases by that single date. Flag 1 makes a tap open Accepted_CaseList. The
	 * local caseDatabase hides the field of the same name.
	 */
	private void sendUpdateNotification(){
		int latestVersion = versionStore.getNewVersionCode();
		System.out.println("New version code "+latestVersion);
		DatabaseManager caseDatabase = new DatabaseManager(this,
				"PAMAC", latestVersion);
		if (bankChanged == 1) {
			GCMNotificationIntentService gcm = new GCMNotificationIntentService();
			if(lastTemplateDate!=null){
				ArrayList<String> changedCases = caseDatabase.getCaseIdsByTemplate(lastTemplateDate);
				if(changedCases!=null){
					gcm.showNotification("Form for Cases: "+listUtils.joinCsv(changedCases)+" has been Updated !!",this,1);
				}
			}
		}
	}
	
	/**
	 * Empties the selection and bank lists after a request completes, setting each field to what
	 * clearList returns.
	 */
	private void refreshLists(){
		selectedIds = listUtils.clearList(selectedIds);
		caseIds = listUtils.clearList(caseIds);
		serverBanks = listUtils.clearList(serverBanks);
		acceptedBanks = listUtils.clearList(acceptedBanks);
		removedBanks = listUtils.clearList(removedBanks);
	}
	
	/**
	 * Follows the accept path without saving locally. Cases already stored locally are left out,
	 * and a selection that is entirely stored only reloads the list. The rest are sent as
	 * rejected_case in a task 23 request, and rejectedCases keeps them so onResult can report how
	 * many.
	 */
	public void rejectSelectedCases() {
		uiCaseMap = caseAdapter.getResults();
		if (uiCaseMap != null) {

			ArrayList<String> rejectedCaseIds = uiCaseMap.get("caseid");
			ArrayList<String> rejectedCaseBanks = uiCaseMap
					.get("bankname");
			System.out.println("Rejected Case List:" + rejectedCaseIds);
			System.out.println("Bank list:" + rejectedCaseBanks);

			HashMap<String, ArrayList<String>> uiRemRejectedMap = new HashMap<String, ArrayList<String>>();

			ArrayList<String> listRejected = caseDatabase.getCaseIdCopy();
			if (!listRejected.isEmpty()) {
				uiRemRejectedMap.put("caseid", rejectedCaseIds);
				uiRemRejectedMap.put("bankname", rejectedCaseBanks);

				HashMap<String, ArrayList<String>> rejData = diffCaseBanks(
						listRejected, uiRemRejectedMap);
				if (rejData.isEmpty()) {
					new ServerRequestTask(this, 21, null)
							.execute();
					// The reload that follows shows the same "already Accepted" toast as on the
					// accept path.
					alreadyAccepted = 1;
				} else {
					rejectedCaseIds = rejData.get("caseid");
					rejectedCaseBanks = rejData.get("bankname");

					ArrayList<String> feIdList = new ArrayList<String>();

					feIdList.add(String.valueOf(userSession.getId()));

					{
						requestParams.put("rejected_case", rejectedCaseIds);
						requestParams.put("FE_id", feIdList);
						this.rejectedCases = rejectedCaseIds;

						new ServerRequestTask(this, 23, requestParams)
								.execute();
					}
					rejectPending = 1;
				}
			} else {
				// No case is stored locally, so every selected id is sent.
				ArrayList<String> feIdList = new ArrayList<String>();

				feIdList.add(String.valueOf(userSession.getId()));

				requestParams.put("rejected_case", rejectedCaseIds);
				requestParams.put("FE_id", feIdList);

				new ServerRequestTask(this, 23, requestParams).execute();
				this.rejectedCases = rejectedCaseIds;
				rejectPending = 1;
			}
		} else {
			messenger.showToast("Please Select a Case !!!");
		}
	}

	/**
	 * Handles every ServerRequestTask answer. "-2" and "-3" are checked first for any task code
	 * and both end in onAcceptFinished; after that the task code picks the branch. A null result
	 * throws at the first check and lands in the NullPointerException handler.
	 */
	@Override
	public void onResult(String result, int taskCode) {
		try {
			if (result.equalsIgnoreCase("-2")) {
				messenger.showToast("Unable to connect Server!!");
				onAcceptFinished();
			} else if (result.equalsIgnoreCase("-3")) {
				messenger.showToast("ERROR:Sending");
				onAcceptFinished();
			} else {

				switch (taskCode) {

				case 21:
					if (result.equalsIgnoreCase("-1")) {
						messenger.showToast("Assigned Case is empty !!");
					} else if (result.equalsIgnoreCase("-5")) {
						messenger.showToast("Please Login Again !!");
					}
					
					else {

						// A new SyncManager is made for every list result; processServerBanks
						// depends on it.
						syncManager = new SyncManager(this);
						// Earlier data is dropped so a reload shows only the new list.
						if (!serverCaseMap.isEmpty()) {
							serverCaseMap.clear();
							assignedIds.clear();
							serverBanks.clear();
						}
						serverCaseMap = syncManager.parseCaseDetails(result);
						HashMap<String, JSONArray> caseJsonArrays = syncManager
								.getCaseJsonArrays();

						if (alreadyAccepted == 1) {
							messenger.showToast("Case already Accepted!!");
							alreadyAccepted = 0;
						}
						if (serverCaseMap.isEmpty()) {
							messenger.showToast("No cases assign !!");

						} else if (serverCaseMap == null) {

							messenger.showToast("No cases assign !!");

						} else {
							// The adapter built here is what the accept and reject paths later
							// read through getResults and getSelectedCaseData.
							assignedIds = serverCaseMap
									.get("id");
							serverBanks = serverCaseMap.get("bankname");
							caseAdapter = new CaseListAdapter(
									getApplicationContext(),
									R.layout.case_list_adapter, assignedIds,
									serverBanks, caseJsonArrays, 1);
							caseListView.setAdapter(caseAdapter);
						}

					}
					break;

				case 22:
					// Task to send accepted IDs
					syncManager = new SyncManager(this);
					System.out.println("Result "+result);
					// A return of 0 from saveTemplates counts as a failed parse; any other value
					// counts as saved.
					int saveStatus = syncManager.saveTemplates(result);
					if (saveStatus == 0) {
						messenger.showToast("ERROR in pasring XML!!");
						onAcceptFinished();
					} else {
						// On success the lists are cleared, a form update notice may be posted,
						// and the screen moves to Accepted_CaseList.
						refreshLists();
						sendUpdateNotification();
						startActivity(new Intent(
								this, Accepted_CaseList.class));
						finish();
					}
					break;

				case 23:
					// Task to send Rejected cases to server
					if (result.equalsIgnoreCase("-1")) {
						messenger.showToast("ERROR : Inserting at Server!!");
					} else {
						if (result.equalsIgnoreCase("1")) {
							// Number of ids sent in the reject request, used in the toast.
							int rejectedCount = rejectedCases.size();
							refreshLists();
							messenger.showToast("Your Rejecting "+rejectedCount+ " Cases");
							// Starting CaseList again runs onCreate, which reloads the assigned
							// list.
							startActivity(new Intent(
									getApplicationContext(), CaseList.class));
							finish();
						}
					}
					break;

				default:
					break;
				}
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
			messenger.showToast("Null Pointer Exception");
			System.out.println("exception:" + e);
			
		} catch (Exception e) {
			e.printStackTrace();
			messenger.showToast("Exception:" );
			System.out.println("exception" + e);
		}
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity, and Home is started in its place.
		super.onBackPressed();
		startActivity(new Intent(getApplicationContext(), Home.class));
	}

	@Override
	public void onClick(View v) {
		
		// caseAdapter is set only by a task 21 result, so pressing submit or reject before the
		// list has loaded throws here and ends in the toast below.
		try{
			switch (v.getId()) {
			case R.id.btn_submit_caselist:
				if (connectivityChecker.isConnected()) {
					HashMap<String, JSONArray> uiSelectedList = caseAdapter.getSelectedCaseData();
					System.out.println("UI list:" + uiSelectedList);
					
					acceptSelectedCases(uiSelectedList);
				} else {
					messenger.showToast("Please Check Internet Connection!!");
				}
				break;
			case R.id.newheader_iv_loogout:
				// Closes the screen and clears the remember flag in LogPrefs.
				finish();
				sessionStore.setRemember(false);
				break;

			case R.id.btn_reject_caselist:	
				if(connectivityChecker.isConnected()){
					rejectSelectedCases();
				}else{
					messenger.showToast("Please Check Internet Connection!!");
				}
				
				break;
			case R.id.iv_menu:
				startActivity(new Intent(getApplicationContext(), Home.class));
				finish();
				break;

			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception:"+e);
			messenger.showToast("No Cases Available to Accept/Reject !!");
		}
	}

	public static int instanceCount = 0;

	@Override
	protected void onResume() {
		super.onResume();
		if (DeviceHelper.isExternalStorageMounted()) {
			File dir = DeviceHelper.getResDir();

			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else
			messenger.showToast("Please Insert SD card");
	}

	@Override
	protected void onStart() {
		super.onStart();

	}
}
