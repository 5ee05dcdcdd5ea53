/*
 * Positive-button listener for Login's GPS dialog. It opens the system location settings with
 * request code 500, so Login.onActivityResult can retry the login on return.
 */
package com.calrilix.calculus_prototype;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocationSettingsListener implements DialogInterface.OnClickListener {
	final Login login;
	LocationSettingsListener(Login login) {
		this.login = login;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(
				Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		login.startActivityForResult(intent, 500);
	}
}
