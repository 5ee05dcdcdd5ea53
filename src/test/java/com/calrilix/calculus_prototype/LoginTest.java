/*
 * Drives Login against the server that FieldAppTest starts: a normal login and what it stores,
 * empty fields and a wrong password, remember me logging in again when Login next opens, SignUp on
 * a first login, and the location request ending once it has a fix. With GPS off, the settings
 * dialog shows and no login request is sent. The forgot-password dialog flags an empty email,
 * sends a registered one, and answers an unknown one with a toast.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;

import com.calrilix.storage.CaseIdPrefs;
import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.LogPrefs;
import com.calrilix.sync.SyncManager;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Log in; and forgot password, which starts from Login. */
public class LoginTest extends FieldAppTest {

	@Test
	public void logInStoresUserAndFormsAndOpensHome() {
		// A login stores user id 7 and the user's name, along with the clients, the dropbox
		// numbers of client 1, and each template's field labels and options.
		logIn("ravi", "ravi@123", Home.class);

		assertEquals(7, new CaseIdPrefs(app).getId());
		assertEquals("Ravi Kumar", new LogPrefs(app).getFeName());
		DatabaseManager db = database();
		assertEquals(Arrays.asList("Northwind Bank", "Harbor Motors"), db.getClientNameList());
		assertEquals(Arrays.asList("NW-01", "NW-02"), db.getDropboxNumbers("1"));
		assertEquals("Mobile", db.getFieldLabelInTable("tbl_tmp_1", "mobile"));
		assertEquals("Good,Fair,Poor", db.getFieldMeta("condition", "tbl_tmp_2").get("option"));
		assertEquals("Make & Model", db.getFieldLabelInTable("tbl_tmp_2", "vehicle_model"));
		// without remember me the password is not kept on the device
		assertEquals("NA", new LogPrefs(app).getCredentials().get("pwd"));
	}

	@Test
	public void anAnswerWithoutTheFormsIsNoLogin() {
		// A success answer without form data is parsed to null, so it counts as no login.
		assertNull(new SyncManager(app).parseLoginResponse(
				"{\"FE_id\":\"7\",\"Success\":\"1\",\"flag\":\"1\",\"FE_name\":\"Ravi Kumar\"}"));
	}

	@Test
	public void emptyFieldsAreFlaggedAndNothingIsSent() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		EditText user = login.findViewById(R.id.ed_user_name);
		EditText password = login.findViewById(R.id.ed_pwd);

		// With both fields empty a toast is shown; with one empty, only that field gets an error.
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("All fields are Compulsory !!", ShadowToast.getTextOfLatestToast());

		password.setText("secret");
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("Compulsory!!", String.valueOf(user.getError()));

		user.setText("ravi");
		password.setText("");
		login.findViewById(R.id.btn_login_login).performClick();
		assertEquals("Compulsory!!", String.valueOf(password.getError()));

		// No cmp_login request reaches the server in any of these cases.
		assertNull(server.received.get("cmp_login"));
	}

	@Test
	public void wrongPasswordIsRefused() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.ed_user_name, "ravi");
		type(login, R.id.ed_pwd, "wrong");
		login.findViewById(R.id.btn_login_login).performClick();

		awaitToast("Invalid Username or Password!!");
		// A refused login starts no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** Logs in with remember me ticked, and returns the screen it opened. */
	private Intent logInRemembered(String userName, String password, Class<? extends Activity> expected) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.ed_user_name, userName);
		type(login, R.id.ed_pwd, password);
		((CheckBox) login.findViewById(R.id.ch_remember_me)).setChecked(true);
		login.findViewById(R.id.btn_login_login).performClick();
		return awaitNextScreen(login, expected);
	}

	@Test
	public void firstLoginOpensSignUpWithThePassword() {
		// A first login opens SignUp with the typed password as extra "pwd".
		assertEquals("welcome1", logInRemembered("meena", "welcome1", SignUp.class).getStringExtra("pwd"));

		// remember me logs in again at the next start, and SignUp gets the password as well
		Login next = Robolectric.buildActivity(Login.class).setup().get();
		// A new Login logs in by itself from the remembered details and again passes the password
		// to SignUp.
		assertEquals("welcome1", awaitNextScreen(next, SignUp.class).getStringExtra("pwd"));
	}

	@Test
	public void rememberMeLogsInAgainAtTheNextStart() {
		logInRemembered("ravi", "ravi@123", Home.class);

		Login next = Robolectric.buildActivity(Login.class).setup().get();
		// The new Login opens Home on its own, with no typing.
		awaitNextScreen(next, Home.class);
		// Exactly two login requests are recorded, and the second uses the remembered user name.
		assertEquals(2, server.received.get("cmp_login").size());
		assertEquals("ravi", server.received.get("cmp_login").get(1).get("user_name"));
	}

	@Test
	public void theLocationRequestEndsWithTheFix() {
		Robolectric.buildActivity(Login.class).setup();
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// Setup registers at least one location listener.
		assertFalse(shadowOf(manager).getLocationUpdateListeners().isEmpty());
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			Location fix = new Location(provider);
			fix.setLatitude(18.52);
			fix.setLongitude(73.85);
			// A fix is fed from the network provider, then from GPS.
			shadowOf(manager).simulateLocation(fix);
		}
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper runs, no listener is left registered.
		assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void gpsOffShowsTheSettingsDialogInsteadOfLoggingIn() {
		setGps(false);
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.ed_user_name, "ravi");
		type(login, R.id.ed_pwd, "ravi@123");
		login.findViewById(R.id.btn_login_login).performClick();

		// Login shows the GPS dialog instead of logging in.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Please Enable GPS !", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The positive button opens location settings for a result.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS,
				shadowOf(login).getNextStartedActivityForResult().intent.getAction());
		// No login request was sent.
		assertNull(server.received.get("cmp_login"));
	}

	@Test
	public void forgotPasswordSendsTheRegisteredEmail() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText email = dialog.findViewById(R.id.ed_forgot_pwd);

		// An empty email gets an error and the dialog stays open.
		dialog.findViewById(R.id.btn_forgot_submit).performClick();
		assertEquals("Compulsory!!", String.valueOf(email.getError()));
		assertTrue(dialog.isShowing());

		email.setText("ravi.kumar@example.com");
		dialog.findViewById(R.id.btn_forgot_submit).performClick();
		// awaitToast compares with equals, so the double space in the text must match.
		awaitToast("Password Send  Successfully !!");
		assertFalse(dialog.isShowing());
		// The server marks user 7's password as sent.
		assertTrue(server.users.get("7").passwordSent);
	}

	@Test
	public void forgotPasswordWithAnUnknownEmailAsksForTheRegisteredOne() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		login.findViewById(R.id.tv_forget_password).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.ed_forgot_pwd)).setText("nobody@example.com");
		dialog.findViewById(R.id.btn_forgot_submit).performClick();

		// An unknown email gives this toast.
		awaitToast("Please Enter Registered Email address !!");
	}
}
