/*
 * Password-change screen that Login opens when the server answers with flag 2. The old password
 * arrives in the pwd extra and the user id comes from the session. Submit validates the three
 * fields, then sends the id and new password through ServerRequestTask with tag 12, and onResult
 * opens Home on answer 1. Cancel and the logout icon only finish the screen. An exception during
 * setup or a click returns to Login.
 */
package com.calrilix.calculus_prototype;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.calrilix.util.NetworkChecker;
import com.calrilix.storage.CaseIdPrefs;
import com.calrilix.ui.Toaster;
import com.calrilix.webservice.ResultListener;
import com.calrilix.webservice.ServerRequestTask;

import java.util.ArrayList;
import java.util.HashMap;

public class SignUp extends Activity implements View.OnClickListener,ResultListener {
	
	EditText oldPwdField,newPwdField,confirmPwdField;	
	Button submitButton,cancelButton;
	Toaster messenger;
	CaseIdPrefs session;
	ImageView menuIcon,logoutIcon;
	String userId;
	/**
	 * params, pwdList and idList live as long as the activity and are reused on each submit.
	 */
	HashMap<String, ArrayList<String>> params;
	ArrayList<String> pwdList,idList;
	NetworkChecker networkChecker;
	
	private void returnToLogin() {
		Intent i = new Intent(getApplicationContext(),Login.class);
		startActivity(i);
		finish();
	}
	
	private void initServices(){
		messenger = new Toaster(SignUp.this);
		session = new CaseIdPrefs(SignUp.this);
		params = new HashMap<String, ArrayList<String>>();
		idList = new ArrayList<String>();
		pwdList = new ArrayList<String>();
		networkChecker = new NetworkChecker(this);
	}
	
	private void bindViews() {

		oldPwdField = (EditText) findViewById(R.id.ed_old_pwd);
		
		newPwdField = (EditText) findViewById(R.id.ed_new_pwd);
		
		confirmPwdField = (EditText) findViewById(R.id.ed_confirm_pwd);
			
		submitButton = (Button) findViewById(R.id.btn_signup_submit);
		submitButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.btn_signup_cancel);
		cancelButton.setOnClickListener(this);

		menuIcon = (ImageView) findViewById(R.id.iv_menu);
		menuIcon.setVisibility(View.INVISIBLE);
		
		logoutIcon = (ImageView) findViewById(R.id.newheader_iv_loogout);
		logoutIcon.setOnClickListener(this);
		

	}
	
	/**
	 * Checks run in order and stop at the first failure: empty old, both new fields empty, empty
	 * confirm, empty new, all three the same, new equal to old, confirm equal to old, then new
	 * must equal confirm. Comparisons with the old password ignore case, while new against confirm
	 * does not. For example, old abc with new ABC and confirm ABC is rejected as unchanged, but
	 * new Abc with confirm abc fails as not equal. Every failure clears the new and confirm
	 * fields.
	 */
	private void validateAndSubmit() {
		String confirmPwd, oldPwd, newPwd;
		
		confirmPwd = confirmPwdField.getText().toString();
		oldPwd = oldPwdField.getText().toString();
		newPwd = newPwdField.getText().toString();
		if(oldPwd.length()==0){
			oldPwdField.setError("Empty");
			clearPwdFields();  
		}else{
			if(newPwd.length()==0 && confirmPwd.length()==0){
				newPwdField.setError("Empty");
				confirmPwdField.setError("Empty");
				clearPwdFields();	
			}else if(confirmPwd.length()==0){
				confirmPwdField.setError("Empty");
				clearPwdFields();	
			}else if(newPwd.length()==0){
				newPwdField.setError("Empty");
				clearPwdFields();	
			}else if(oldPwd.equalsIgnoreCase(newPwd) && oldPwd.equalsIgnoreCase(confirmPwd)){
				newPwdField.setError("New Password Required");
				confirmPwdField.setError("New Password Required");
				clearPwdFields();
			}else if(oldPwd.equalsIgnoreCase(newPwd)){
				newPwdField.setError("New Password");
				clearPwdFields();
			}else if(oldPwd.equalsIgnoreCase(confirmPwd)){
				confirmPwdField.setError("Confirm Password");
				clearPwdFields();
			}else if(newPwd.equals(confirmPwd)){
				// only this submit's values: an earlier one's may still be in the lists
				pwdList.clear();
				idList.clear();
				pwdList.add(confirmPwd);
				idList.add(userId);
				params.put("id", idList);
				params.put("pwd", pwdList);
				// Offline, nothing is sent and the typed fields keep their values.
				if (networkChecker.isConnected()) {	
					ServerRequestTask signUpTask = new ServerRequestTask(SignUp.this, 12,params);
					signUpTask.execute();
				} else {					
					messenger.showToast("Please Check Internet Connection !!");
				}
			}else{
				confirmPwdField.setError("New and Confirm password are Not Equal !!");
				clearPwdFields();
			}			
		}	
	}
	
	/**
	 * Leaves oldPwdField, which onCreate filled from the pwd extra.
	 */
	private void clearPwdFields(){
		confirmPwdField.setText("");
		newPwdField.setText("");
	}
	
	
	/**
	 * Only -3, -1 and 1 are handled, and any other answer does nothing, so the user stays on this
	 * screen. A null result throws inside the try and is only printed.
	 */
	@Override
	public void onResult(String result, int tag) {
		try {
			if(result.equalsIgnoreCase("-3")){
				messenger.showToast("Error:Login log");
			}else if(result.equalsIgnoreCase("-1")){
				messenger.showToast("Error:Update Password");
			}else if(result.equalsIgnoreCase("1")){
				messenger.showToast("Password Updated Successfully !!");
				Intent i = new Intent(getApplicationContext(),Home.class);
				startActivity(i);
				finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception:"+e);
		}
		
	}
	
	/**
	 * Any exception from these branches sends the user back to Login.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch(v.getId()){
			case R.id.btn_signup_submit:
				validateAndSubmit();
				break;
			case R.id.btn_signup_cancel:
				finish();
				break;
			case R.id.newheader_iv_loogout:
				finish();
				break;
			}
		} catch (Exception e) {
			System.out.println("Exception:"+e);
			returnToLogin();
		}
	}
	
	/**
	 * initServices must run before the session is read for userId, because it creates the session.
	 * Any failure here returns to Login.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_sign_up);
		
		try {
			initServices();
			bindViews();
			Intent i = getIntent();
			String pwd = i.getStringExtra("pwd");
			userId = String.valueOf(session.getId());
			oldPwdField.setText(pwd);
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("Exception:"+e);
			returnToLogin();
		}
	}
}
