/*
 * Starts a RecoverPasswordTask for the typed user name and closes the dialog. An empty name is
 * marked as compulsory instead. When offline, a toast is shown and the dialog stays open.
 */
package com.calrilix.ui;

import android.view.View;
import android.widget.EditText;

import com.calrilix.webservice.RecoverPasswordTask;

class ForgotSubmitListener implements View.OnClickListener {

	final DialogHelper owner;
	private final EditText userNameField;

	ForgotSubmitListener(DialogHelper owner, EditText userNameField) {
		this.owner = owner;

		this.userNameField = userNameField;
	}

	@Override
	public void onClick(View v) {

		final String userName = userNameField.getText().toString();

		if (userName.length() == 0) {

			userNameField.setError("Compulsory!!");
			userNameField.setText("");
		} else {
			if (owner.networkChecker.isConnected()) {
				new RecoverPasswordTask(owner.context, userName).execute();

				owner.dialog.dismiss();
			} else {
				owner.toaster.showToast("Please Check Internet Connection !!");
			}
		}
	}
}
