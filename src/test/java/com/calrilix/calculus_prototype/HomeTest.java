/*
 * Drives Home after a login through the server that FieldAppTest starts: the user name line, the
 * three buttons and the screens they open, and the feedback dialog that the Rejected button shows.
 * A feedback submit posts save_feedback with the user's id, or flags each empty field and keeps
 * the dialog open with nothing sent.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Home; and the feedback that Home's Rejected opens. */
public class HomeTest extends FieldAppTest {

	@Test
	public void showsTheUserAndEachButtonOpensItsScreen() {
		// Home built from the login's intent shows the stored user name after a fixed label.
		Home home = Robolectric.buildActivity(Home.class, logIn("ravi", "ravi@123", Home.class)).setup().get();
		assertEquals("User Name : Ravi Kumar", ((TextView) home.findViewById(R.id.tv_fe_name)).getText().toString());

		home.findViewById(R.id.btn_home_assigned_case).performClick();
		// Assigned opens BuildForm directly, with caseid "1", rather than a case list.
		assertEquals("1", awaitNextScreen(home, BuildForm.class).getStringExtra("caseid"));

		// A fresh Home is built for each button, since the previous one has already started a
		// screen.
		home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btn_home_accepted_case).performClick();
		awaitNextScreen(home, Accepted_CaseList.class);

		home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btn_home_rejected_case).performClick();
		// Rejected stays on Home and shows the feedback dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void feedbackIsSentFromHome() {
		Home home = Robolectric.buildActivity(Home.class, logIn("ravi", "ravi@123", Home.class)).setup().get();
		home.findViewById(R.id.btn_home_rejected_case).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.ed_feedback_subject)).setText("Dropbox jammed");
		((EditText) dialog.findViewById(R.id.ed_feedback_feedback)).setText("NW-02 does not open");
		dialog.findViewById(R.id.btn_feedback_submit).performClick();

		awaitToast("Feedback Registered Successfully !!");
		assertFalse(dialog.isShowing());
		// The request carries fe_id 7, the logged-in user's id, with the subject and text as
		// typed.
		Map<String, String> sent = server.received.get("save_feedback").get(0);
		assertEquals("7", sent.get("fe_id"));
		assertEquals("Dropbox jammed", sent.get("subject"));
		assertEquals("NW-02 does not open", sent.get("feedback"));
	}

	@Test
	public void emptyFeedbackFieldsAreFlagged() {
		// No login here, because empty fields are flagged before any request.
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		home.findViewById(R.id.btn_home_rejected_case).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText subject = dialog.findViewById(R.id.ed_feedback_subject);
		EditText feedback = dialog.findViewById(R.id.ed_feedback_feedback);

		feedback.setText("text");
		dialog.findViewById(R.id.btn_feedback_submit).performClick();
		assertEquals("Compulsory!!", String.valueOf(subject.getError()));

		subject.setText("subject");
		feedback.setText("");
		dialog.findViewById(R.id.btn_feedback_submit).performClick();
		// The dialog stays open and no save_feedback request is recorded.
		assertEquals("Compulsory!!", String.valueOf(feedback.getError()));

		assertTrue(dialog.isShowing());
		assertNull(server.received.get("save_feedback"));
	}
}
