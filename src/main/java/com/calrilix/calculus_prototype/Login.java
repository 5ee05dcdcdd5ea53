/*
 * Login screen for the field user. onStart binds the views, builds the helpers, and registers for
 * push messages when Play Services is available. If remember-me was saved, it sends the stored
 * credentials right away. A button click validates the fields, clears the app's data directory
 * except lib, and saves the credentials. It sends the request only when GPS is on; otherwise the
 * GPS dialog leads to the settings screen, and onActivityResult retries with savedUserName and
 * savedPassword. The server's answer reaches onResult, which stores the user's id and name and
 * moves on to Home or SignUp.
 */
package com.calrilix.calculus_prototype;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calrilix.crash.CrashHandler;
import com.calrilix.sync.SyncManager;
import com.calrilix.util.DataUtils;
import com.calrilix.util.DeviceHelper;
import com.calrilix.util.NetworkChecker;
import com.calrilix.location.GpsTracker;
import com.calrilix.storage.CaseIdPrefs;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.LogPrefs;
import com.calrilix.storage.VersionPrefs;
import com.calrilix.ui.DialogHelper;
import com.calrilix.ui.Toaster;
import com.calrilix.webservice.ResultListener;
import com.calrilix.webservice.ServerRequestTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Login extends Activity implements View.OnClickListener,
		ResultListener {

	CaseIdPrefs session;
	TextView forgetPasswordView;
	EditText userNameField, passwordField;
	DataUtils dataUtils;
	Button loginButton;
	CheckBox rememberMeBox;
	/**
	 * Set to 1 when onStart sends remembered credentials and 0 otherwise. onResult saves the
	 * response's templates only at 0. Being static, it is shared by every Login instance.
	 */
	public static int rememberFlag = 0;
	GpsTracker locationHelper;
	Toaster messenger;
	DatabaseManager database;
	SyncManager syncManager;
	NetworkChecker networkChecker;
	VersionPrefs versionPrefs;
	DialogHelper dialogHelper;
	LogPrefs preferences;
	Toaster errorMessenger;
	/**
	 * password is what SignUp receives as the old password. It keeps NA until a click or the
	 * remembered credentials set it.
	 */
	String pushSupported, password = "NA", savedUserName, savedPassword;
	GoogleCloudMessaging gcm;
	boolean gpsEnabled;

	/**
	 * Deletes children depth-first before the directory itself, since File.delete fails on a
	 * non-empty directory. It stops at the first child that cannot be removed and returns false,
	 * leaving the remaining entries in place. For a plain file it just deletes it. It returns true
	 * only when the whole tree was removed.
	 */
	public static boolean deleteRecursive(File fileOrDirectory) {
		boolean flag = false;

		if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
			for (String child : fileOrDirectory.list()) {
				boolean success = deleteRecursive(new File(fileOrDirectory, child));

				if (!success) {
					return flag;
				}
			}
		}
		flag = fileOrDirectory.delete();

		return flag;
	}

	/**
	 * Returns true only when Play Services reports SUCCESS. For an error the user can fix, it also
	 * shows the library's error dialog with request code 9000 before returning false.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		boolean flag = true;
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,
						9000).show();
			}
			flag = false;
		}
		return flag;
	}

	/**
	 * The Settings button leads back into onActivityResult with code 500; Cancel just closes the
	 * dialog.
	 */
	private void showGpsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Login.this);
		builder.setTitle("GPS is settings");
		builder.setMessage("Please Enable GPS !");
		builder.setPositiveButton("Settings", new LocationSettingsListener(Login.this));
		builder.setNegativeButton("Cancel", new DialogCancelListener(Login.this));
		builder.show();

	}

	/**
	 * Relies on the layout set in onCreate; onStart calls this before initServices.
	 */
	public void bindViews() {
		userNameField = (EditText) findViewById(R.id.ed_user_name);
		passwordField = (EditText) findViewById(R.id.ed_pwd);
		loginButton = (Button) findViewById(R.id.btn_login_login);
		loginButton.setOnClickListener(this);
		forgetPasswordView = (TextView) findViewById(R.id.tv_forget_password);
		forgetPasswordView.setOnClickListener(this);
		rememberMeBox = (CheckBox) findViewById(R.id.ch_remember_me);
	}

	/**
	 * The answer -2 means no server connection and -1 means bad credentials; any other string is
	 * parsed as the login response. FE_id and FE_name are stored before Success is checked, so
	 * they are kept even on failure. Success 1 with flag 1 opens Home. Flag 2 opens SignUp with
	 * the entered password. Any other flag shows an error toast.
	 */
	@Override
	public void onResult(String result, int tag) {

		try {
			if (result.equals("-2")) {
				messenger.showToast("Unable to connect Server!!");
			} else if (result.equals("-1")) {
				messenger.showToast("Invalid Username or Password!!");

			} else {
				HashMap<String, String> loginMap = syncManager.parseLoginResponse(result);
				if (rememberFlag == 0) {
					System.out.println("Template Xmp Parsing");
					System.out.println("Result "+ result);
					// A return of 0 from saveTemplates is reported as a parse error, but the login
					// still continues.
					int value = syncManager.saveTemplates(result);
					
					if(value==0){
					errorMessenger.showToast("ERROR in pasring XML!!");
					}
				}

				// A missing key passes null to parseInt, and a non-number fails to parse. Either
				// exception ends in the Please Login Again toast below.
				int id = Integer.parseInt(loginMap.get("FE_id"));
				session.setId(id);
				int success = Integer.parseInt(loginMap.get("Success"));
				int flag = Integer.parseInt(loginMap.get("flag"));
				String feName = loginMap.get("FE_name");
				preferences.setFeName(feName);
				
				if (success == 1) {
					switch (flag) {
					case 1:				
						Intent i = new Intent(Login.this,Home.class);
						startActivity(i);
						finish();
						break;
					case 2:
							Intent signUpIntent = new Intent(Login.this, SignUp.class);
							signUpIntent.putExtra("pwd", password);
							startActivity(signUpIntent);
							finish();
						break;
					default:
						messenger.showToast("Error:FE Sign-up log");
						break;
					}
				}else {
					messenger.showToast("Error:FE Log");
				}
			}
		} catch (NullPointerException e) {
			System.out.println("Login Exception:"+e);
			messenger.showToast("Please Login Again !!");
		}catch(Exception e){
			e.printStackTrace();
			messenger.showToast("Please Login Again !!");
		}
	}

	/**
	 * Each request key holds a one-element list, except lat and long, which stay empty without a
	 * location. The request goes out through ServerRequestTask with tag 11 and this activity as
	 * its listener.
	 */
	public void sendLoginRequest(String userName, String password) {
		ArrayList<String> userNameList = new ArrayList<String>();
		ArrayList<String> passwordList = new ArrayList<String>();
		ArrayList<String> latitudeList = new ArrayList<String>();
		ArrayList<String> longitudeList = new ArrayList<String>();
		HashMap<String, ArrayList<String>> requestMap = new HashMap<String, ArrayList<String>>();
		ArrayList<String>  pushSupportedList = new ArrayList<String>();
		int version = versionPrefs.getNewVersionCode();
		database = new DatabaseManager(Login.this, "PAMAC", version);
		ArrayList<String> arrayList = database.getDropIds();
		// Any non-null drop-id list, even an empty one, reopens the database at the saved version
		// plus one with those ids. The raised version is saved and DropList is cleared, so later
		// opens use the new number.
		if (arrayList != null) {
			int versionCode = versionPrefs.getNewVersionCode();
			database = new DatabaseManager(Login.this, "PAMAC",
					versionCode + 1, arrayList, 2);
			versionPrefs.setNewVersionCode(versionCode + 1);
			database.clearTable("DropList");
		}

		if (locationHelper.canGetLocation()) {			
			String latitude = String.valueOf(locationHelper.getLatitude());
			String longitude = String.valueOf(locationHelper.getLongitude());
			latitudeList.add(latitude);
			longitudeList.add(longitude);
		}
		userNameList.add(userName);
		passwordList.add(password);	
		pushSupportedList.add(pushSupported);
		
		requestMap.put("username", userNameList);
		requestMap.put("pwd", passwordList);
		requestMap.put("lat", latitudeList);
		requestMap.put("long", longitudeList);
		requestMap.put("check_play_support", pushSupportedList);
		ServerRequestTask loginTask = new ServerRequestTask(Login.this, 11,
				requestMap);
		loginTask.execute();
	}

	/**
	 * Runs on every onStart, so these helpers are rebuilt each time the activity becomes visible.
	 * Without mounted external storage only a toast is shown, and the resource directory is not
	 * created.
	 */
	public void initServices() {
		locationHelper = new GpsTracker(Login.this);
		messenger = new Toaster(Login.this);
		syncManager = new SyncManager(Login.this);
		session = new CaseIdPrefs(Login.this);
		networkChecker = new NetworkChecker(Login.this);
		dataUtils = new DataUtils();
		versionPrefs = new VersionPrefs(Login.this);
		int versionCode = versionPrefs.getNewVersionCode();
		database = new DatabaseManager(Login.this, "PAMAC",
				versionCode);
		errorMessenger = new Toaster(Login.this);
		dialogHelper = new DialogHelper(Login.this);
		preferences = new LogPrefs(Login.this);
		if (DeviceHelper.isExternalStorageMounted()) {
			File storageDir = DeviceHelper.getResDir();
			if (!storageDir.exists()) {
				storageDir.mkdirs();
			}
		} else {
			errorMessenger.showToast("Please Insert SD card !!");
		}
	}

	/**
	 * Deletes every entry of the app's data directory, the parent of getCacheDir, except lib. Each
	 * entry goes through deleteRecursive, and its result is ignored here.
	 */
	public void clearAppCache() {
		File cacheDir = getCacheDir();
		File appDir = new File(cacheDir.getParent());
		if (appDir.exists()) {
			String[] children = appDir.list();
			for (String s : children) {
				if (!s.equals("lib")) {
					deleteRecursive(new File(appDir, s));
					Log.i("TAG", "File /data/data/APP_PACKAGE/" + s + " DELETED");
					System.out.println("TAGFile /data/data/APP_PACKAGE/" + s+ " DELETED");
				}
			}
		}
	}
	/**
	 * Only code 500, from the location settings screen, is handled, and only after a click has
	 * stored a name and password. A fresh GpsTracker rechecks GPS, then either sends the login or
	 * shows the dialog again. The user keeps coming back here until GPS is on or they cancel.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 500) {
			try {
				if (savedUserName != null && savedPassword != null) {
					GpsTracker g = new GpsTracker(Login.this);
					gpsEnabled = g.isGpsEnabled();
					if (gpsEnabled) {
						sendLoginRequest(savedUserName, savedPassword);
					}else{
						showGpsDialog();
					}
				}
			} catch (Exception e) {
				System.out.println("Exception:"+e);
			}
		}
	}
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.btn_login_login:
				if (networkChecker.isConnected()) {
					// The clear runs before saveCredentials, so the credentials just entered are
					// written after the wipe.
					clearAppCache();

					String userName = userNameField.getText().toString();
					String password = passwordField.getText().toString();

					// Both fields empty gives one toast; otherwise only the first empty field gets
					// an error.
					if (userName.length() == 0 && password.length() == 0) {
						errorMessenger.showToast("All fields are Compulsory !!");
					} else {
						if (userName.length() == 0) {
							userNameField.setError("Compulsory!!");
						} else {
							if (password.length() == 0) {
								passwordField.setError("Compulsory!!");
							} else {
								this.password = password;
								preferences.saveCredentials(userName, password);
								if (rememberMeBox.isChecked()) {
									preferences.setRemember(true);
								} else {
									preferences.setRemember(false);
								}
								// Kept for onActivityResult, which retries with them after the
								// settings screen.
								savedUserName = userName;
								savedPassword = password;
								gpsEnabled = locationHelper.isGpsEnabled();
								if (gpsEnabled) {
									sendLoginRequest(userName, password);
								} else {
									showGpsDialog();
								}
							}
						}
					}
				} else {
					errorMessenger.showToast("Please Check Internet Connection !!");
				}
				break;
				
			case R.id.tv_forget_password:
				dialogHelper.showForgotPasswordDialog();
				break;
			}
		} catch (Exception e) {
			errorMessenger.showToast("Please Login Again !!");
		}
	}

	/**
	 * Only sets the layout. Views and helpers are created in onStart, which runs before onResume
	 * reads locationHelper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

	}
	@Override
	protected void onResume() {
		super.onResume();
		gpsEnabled = locationHelper.isGpsEnabled(); 
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Set again on each start. Uncaught exceptions on any thread go to CrashHandler, which is
		// given Login.class.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(Login.this,Login.class));
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		bindViews();
		initServices();

		// pushSupported travels as check_play_support in every login request. It must be set
		// before the remembered login below sends it.
		if(checkPlayServices()){
			new GcmRegisterTask(Login.this).execute();
			pushSupported = "T";
		}else{
			errorMessenger.showToast("This device is not supported to Push notification !!");
			pushSupported = "F";
		}
		boolean hasNetConnection = networkChecker.isConnected();
		boolean remember = preferences.isRemember();		
		// With remember on, the saved credentials are sent immediately when online, or only filled
		// into the fields when offline.
		if (remember) {
			System.out.println("if before Flag value "+ rememberFlag);
			rememberFlag = 1;
			System.out.println("if after Flag value "+ rememberFlag);
			
			HashMap<String, String> logMap = preferences.getCredentials();
			String userName = logMap.get("uname");
			String pwd = logMap.get("pwd");
			// handed to SignUp when this login answers with flag 2
			password = pwd;
			if (hasNetConnection) {
				sendLoginRequest(userName, pwd);
			} else {
				userNameField.setText(userName);
				passwordField.setText(pwd);
			}
		} else {
			System.out.println("else before Flag value "+ rememberFlag);
			rememberFlag = 0;
			System.out.println("else after Flag value "+ rememberFlag);
		}
		
	}
}
