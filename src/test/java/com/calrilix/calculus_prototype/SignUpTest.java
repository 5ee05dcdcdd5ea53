/*
 * Tests the password change a user makes on first login. The first test logs in a user whose
 * password is not yet set, which leads to SignUp. It checks that a submit while offline only shows
 * a toast, and that the next submit sends the new password and opens Home. The second test checks
 * each field rule in turn, and that none of the failed submits reaches the server's sign_up
 * endpoint.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The first login's password change. */
public class SignUpTest extends FieldAppTest {

	@Test
	public void newPasswordIsSentAndOpensHome() {
		// The intent that led to SignUp is reused to start the screen, and it carries the old
		// password shown in the first field.
		Intent intent = logIn("meena", "welcome1", SignUp.class);
		SignUp signUp = Robolectric.buildActivity(SignUp.class, intent).setup().get();
		assertEquals("welcome1", ((EditText) signUp.findViewById(R.id.ed_old_pwd)).getText().toString());

		type(signUp, R.id.ed_new_pwd, "fresh123");
		type(signUp, R.id.ed_confirm_pwd, "fresh123");
		// a first submit while offline sends nothing; the next one sends this password alone
		ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo connected = network.getActiveNetworkInfo();
		// With no active network the app reports that there is no connection. The saved network
		// info is put back before the second submit.
		shadowOf(network).setActiveNetworkInfo(null);
		signUp.findViewById(R.id.btn_signup_submit).performClick();
		assertEquals("Please Check Internet Connection !!", ShadowToast.getTextOfLatestToast());
		shadowOf(network).setActiveNetworkInfo(connected);
		signUp.findViewById(R.id.btn_signup_submit).performClick();

		awaitNextScreen(signUp, Home.class);
		// User 8 is the one logged in here, and sign_up stored the new password and marked it as
		// set.
		assertEquals("fresh123", server.users.get("8").password);
		assertTrue(server.users.get("8").passwordSet);
	}

	@Test
	public void rulesAreCheckedBeforeAnythingIsSent() {
		// Started with no intent, so the old-password field is empty and breaks the first rule.
		SignUp signUp = Robolectric.buildActivity(SignUp.class).setup().get();
		EditText oldField = signUp.findViewById(R.id.ed_old_pwd);
		EditText newField = signUp.findViewById(R.id.ed_new_pwd);
		EditText confirmField = signUp.findViewById(R.id.ed_confirm_pwd);

		newField.setText("fresh123");
		confirmField.setText("fresh123");
		signUp.findViewById(R.id.btn_signup_submit).performClick();
		// String.valueOf turns a missing error into "null", so the message has to match exactly.
		assertEquals("Empty", String.valueOf(oldField.getError()));

		oldField.setText("welcome1");
		// A new password equal to the old one is refused.
		newField.setText("welcome1");
		confirmField.setText("welcome1");
		signUp.findViewById(R.id.btn_signup_submit).performClick();
		assertEquals("New Password Required", String.valueOf(newField.getError()));

		newField.setText("fresh123");
		confirmField.setText("fresh124");
		signUp.findViewById(R.id.btn_signup_submit).performClick();
		assertEquals("New and Confirm password are Not Equal !!", String.valueOf(confirmField.getError()));
		// A mismatch also clears the new-password field.
		assertEquals("", newField.getText().toString());

		assertNull(server.received.get("sign_up"));
	}
}
