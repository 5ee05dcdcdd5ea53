package com.calrilix.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calrilix.webservice.FeedbackTask;

class FeedbackSubmitListener implements View.OnClickListener {

	final DialogHelper owner;
	private final EditText emailField;
	private final EditText passwordField;
	private final String caseId;

	FeedbackSubmitListener(DialogHelper owner, EditText emailField, EditText passwordField, String caseId) {
		this.owner = owner;

		this.emailField = emailField;
		this.passwordField = passwordField;
		this.caseId = caseId;
	}

	@Override
	public void onClick(View v) {

		final String subject = emailField.getText().toString();
		final String feedback = passwordField.getText().toString();

		// If both fields are empty, both are flagged. Otherwise subject is checked before
		// feedback, so only the first empty field is flagged. Whitespace counts as text.
		if (feedback.length() == 0 && subject.length() == 0) {
			emailField.setError("Compulsory!!");
			passwordField.setError("Compulsory!!");
			passwordField.setText("");
			emailField.setText("");
		} else {
			if (subject.length() == 0) {
				emailField.setError("Compulsory!!");
				emailField.setText("");
			} else {
				if (feedback.length() == 0) {
					passwordField.setError("Compulsory!!");
					passwordField.setText("");
				} else {
					if (owner.networkChecker.isConnected()) {
						// Coordinates are the strings set when the dialog opened. They are null if
						// no location was available.
						new FeedbackTask(owner.context, caseId, feedback, subject, owner.latitudeText, owner.longitudeText)
						        .execute();
						owner.dialog.dismiss();
					} else {
						Toast.makeText(owner.context, "Please Check Internet Connection !!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
