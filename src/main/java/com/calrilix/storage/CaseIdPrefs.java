package com.calrilix.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * This class is responsible to provide data retrieving and storing facilities
 * to the engineer's id and the push registration id
 * 
 */

public class CaseIdPrefs {

	/* Objects used to write and read id preference */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;

	/* Constructor to initialize id preferences */
	public CaseIdPrefs(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences("Id",
				Context.MODE_PRIVATE);
		editor = preferences.edit();
	}

	/* Method to retrieve id */
	public int getId() {
		return preferences.getInt("ID", 0);
	}

	/* Method to store id */
	public void setId(int id) {
		editor.putInt("ID", id);
		editor.commit();
	}

	/* Method to keep the push registration id that login sends */
	public void setRegistrationId(String registrationId) {
		editor.putString("C_ID", registrationId);
		editor.commit();
	}

	/* Method to retrieve the push registration id */
	public String getRegistrationId() {
		return preferences.getString("C_ID", "NA");
	}
}
