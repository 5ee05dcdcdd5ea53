package com.calrilix.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 
 * This class is responsible to provide data retrieving and storing facilities
 * to case identifiers
 * 
 */

public class CaseIdPrefs {

	/* Objects used to write and read case id preference */
	SharedPreferences preferences;
	SharedPreferences.Editor editor;
	Context context;

	/* Constructor to initialize case id preferences */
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

	/* Method to keep track of latest case identifier */
	public void setCaseId(String caseId) {
		editor.putString("C_ID", caseId);
		editor.commit();
	}

	/* Method to retrieve latest case identifier */
	public String getCaseId() {
		return preferences.getString("C_ID", "NA");
	}
}
