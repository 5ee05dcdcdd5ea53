/*
 * Negative-button listener for Login's GPS dialog; it only cancels the dialog.
 */
package com.calrilix.calculus_prototype;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
	final Login login;
	DialogCancelListener(Login login) {
		this.login = login;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();				
	}
}
