package com.calrilix.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

/**
 * 
 * This class helps to store login credential and user information
 * 
 */

public class LogPrefs {

	/* Objects used to write and read log preference */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;

	/* Constructor to initialize resources */
	public LogPrefs(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("Log",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	public String getFeName() {
		return preferences.getString("fe_name", "NA");
	}

	public void setFeName(String feName) {
		editor.putString("fe_name", feName);
		editor.commit();
	}

	/* Method to save credentials */
	public void saveCredentials(String userName, String password) {

		editor.putString("U_NAME", userName);
		editor.putString("PWD", password);
		editor.commit();

	}

	/* Method to store remember-me state; the password is kept only for remember me */
	public void setRemember(boolean flag) {
		editor.putBoolean("REMEMBER", flag);
		if (!flag) {
			editor.remove("PWD");
		}
		editor.commit();
	}

	/* Method to get saved login credentials */
	public HashMap<String, String> getCredentials() {
		HashMap<String, String> credentialMap = new HashMap<String, String>();
		String username = preferences.getString("U_NAME", "NA");
		String password = preferences.getString("PWD", "NA");
		credentialMap.put("pwd", password);
		credentialMap.put("uname", username);
		return credentialMap;
	}

	/* Method to check remembermode */
	public boolean isRemember() {
		return preferences.getBoolean("REMEMBER", false);
	}
}
