/*
 * Checks the feedback dialog's two fields and, when the device is connected, starts a
 * FeedbackTask. The task gets the engineer id captured at opening and the owner's location text.
 */
package com.calrilix.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.calrilix.webservice.FeedbackTask;

class FeedbackSubmitListener implements View.OnClickListener {

	final DialogHelper owner;
	private final EditText subjectField;
	private final EditText feedbackField;
	private final String feId;

	FeedbackSubmitListener(DialogHelper owner, EditText subjectField, EditText feedbackField, String feId) {
		this.owner = owner;

		this.subjectField = subjectField;
		this.feedbackField = feedbackField;
		this.feId = feId;
	}

	@Override
	public void onClick(View v) {

		final String subject = subjectField.getText().toString();
		final String feedback = feedbackField.getText().toString();

		// Checks run in order: both fields empty, then subject empty, then feedback empty. Only
		// the first failure is marked. Text made only of spaces counts as filled.
		if (feedback.length() == 0 && subject.length() == 0) {
			subjectField.setError("Compulsory!!");
			feedbackField.setError("Compulsory!!");
			feedbackField.setText("");
			subjectField.setText("");
		} else {
			if (subject.length() == 0) {
				subjectField.setError("Compulsory!!");
				subjectField.setText("");
			} else {
				if (feedback.length() == 0) {
					feedbackField.setError("Compulsory!!");
					feedbackField.setText("");
				} else {
					if (owner.networkChecker.isConnected()) {
						new FeedbackTask(owner.context, feId, feedback, subject, owner.latitudeText, owner.longitudeText)
						        .execute();
						// Dismisses the dialog right after starting the task, without waiting for
						// its result.
						owner.dialog.dismiss();
					} else {
						// The dialog stays open offline, so the user can retry without retyping.
						Toast.makeText(owner.context, "Please Check Internet Connection !!", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
