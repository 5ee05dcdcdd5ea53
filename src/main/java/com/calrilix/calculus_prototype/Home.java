/*
 * Acts as the main menu: it shows the user name from LogPrefs and sends the user to the assigned
 * or accepted case screens, or opens the rejected-case dialog. When started with a crash report in
 * its extras, it uploads the report through ErrorLogTask if a network is available and closes in
 * either case. The two screen-changing buttons finish Home, so other screens start Home again to
 * come back here.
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
import android.widget.TextView;

import com.calrilix.crash.CrashHandler;
import com.calrilix.storage.LogPrefs;
import com.calrilix.webservice.ErrorLogTask;
import com.calrilix.ui.DialogHelper;
import com.calrilix.ui.Toaster;
import com.calrilix.util.DeviceHelper;
import com.calrilix.util.NetworkChecker;

import java.io.File;

public class Home extends Activity implements OnClickListener {

	Button acceptedCaseButton, rejectedCaseButton, assignedCaseButton;
	TextView userNameView;
	DialogHelper rejectedCaseHandler;
	Toaster messenger;
	NetworkChecker connectivityChecker;
	LogPrefs sessionManager;

	Typeface typeface;

	Intent navIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home);

		// Set for the whole process, so later uncaught exceptions on any thread go to
		// CrashHandler.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this,
				Home.class));
		typeface = DeviceHelper.loadEconomicaFont(getApplicationContext());

		// initHelpers runs first so sessionManager exists when the user name is read below.
		initHelpers();
		bindViews();

		Intent localIntent = getIntent();
		// A crash report is handled only when all three extras are present; otherwise Home stays
		// open as the menu.
		String errMsg = localIntent.getStringExtra("exception");
		String errClass = localIntent.getStringExtra("class");
		String errFe = localIntent.getStringExtra("fe_id");
		String feName = sessionManager.getFeName();
		userNameView.setText("User Name : " + feName);
		// a crash report was handed over: upload it if possible, then close
		if (errMsg != null && errClass != null && errFe != null) {
			if (connectivityChecker.isConnected()) {
				new ErrorLogTask(errMsg, errFe, errClass).execute();
				finish();
			} else {
				finish();
			}
		}

	}

	public void bindViews() {

		acceptedCaseButton = (Button) findViewById(R.id.btn_home_accepted_case);
		acceptedCaseButton.setOnClickListener(this);
		acceptedCaseButton.setTypeface(typeface);
		rejectedCaseButton = (Button) findViewById(R.id.btn_home_rejected_case);
		rejectedCaseButton.setOnClickListener(this);

		rejectedCaseButton.setTypeface(typeface);

		userNameView = (TextView) findViewById(R.id.tv_fe_name);

		userNameView.setTypeface(typeface);

		assignedCaseButton = (Button) findViewById(R.id.btn_home_assigned_case);
		assignedCaseButton.setTypeface(typeface);
		assignedCaseButton.setOnClickListener(this);

		rejectedCaseHandler = new DialogHelper(this);
	}

	public void initHelpers() {
		messenger = new Toaster(this);
		connectivityChecker = new NetworkChecker(this);
		sessionManager = new LogPrefs(this);
	}

	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.btn_home_assigned_case:
			// Opens BuildForm with the caseid extra set to "1" and closes Home.
			navIntent = new Intent(getApplicationContext(), BuildForm.class);
			navIntent.putExtra("caseid", "1");
			startActivity(navIntent);
			finish();
			
			break;
		case R.id.btn_home_accepted_case:
			navIntent = new Intent(getApplicationContext(), Accepted_CaseList.class);
			startActivity(navIntent);
			finish();
			break;
		case R.id.btn_home_rejected_case:			
			// Only shows a dialog; Home stays open.
			rejectedCaseHandler.showFeedbackDialog();			
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		// On every resume, if external storage is mounted, the folder from DeviceHelper.getResDir
		// is created when missing; otherwise a toast asks for an SD card.
		super.onResume();
		if (DeviceHelper.isExternalStorageMounted()) {
			File dir = DeviceHelper.getResDir();

			if (!dir.exists()) {
				dir.mkdirs();
			}
		} else
			messenger.showToast("Please Insert SD card");
	}
}
