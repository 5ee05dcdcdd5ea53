package com.calrilix.storage;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * 
 * 
 * This class is responsible to store and manage version information of
 * application
 *
 */

public class VersionPrefs {

	/* Object to save and read version information */
	SharedPreferences oldListPreferences;
	SharedPreferences versionPreferences;

	/* Object to edit shared preferences */
	SharedPreferences.Editor versionEditor;
	SharedPreferences.Editor oldListEditor;
	Context context;

	/* Constructor to initialize helper resources */
	public VersionPrefs(Context context) {
		this.context = context;
		versionPreferences = this.context.getSharedPreferences(
				"VERSION_CODE", Context.MODE_PRIVATE);

		versionEditor = versionPreferences.edit();

		this.oldListPreferences = this.context.getSharedPreferences(
				"OLD_FE_LIST", Context.MODE_PRIVATE);
		this.oldListEditor = oldListPreferences.edit();
	}

	/* Method to provide new version code */
	public int getNewVersionCode() {
		return versionPreferences.getInt("NEW_VERSION_CODE", 1);
	}

	/* Method to store new version code in preference */
	public void setNewVersionCode(int versionCode) {
		versionEditor.putInt("NEW_VERSION_CODE", versionCode);
		versionEditor.commit();
	}

	/* Method to replace the stored old list with the given one */
	public void saveOldList(ArrayList<String> oldList) {
		oldListEditor.clear();
		oldListEditor.putInt("SIZE", oldList.size());
		for (int index = 0; index < oldList.size(); index++) {
			oldListEditor.putString("OLD_LIST" + index,
					oldList.get(index));
		}
		oldListEditor.commit();
	}

}
