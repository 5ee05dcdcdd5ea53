package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import com.calrilix.storage.DatabaseManager;
import com.calrilix.storage.VersionPrefs;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import fieldserver.FieldWebService;

/**
 * A device with an SD card, GPS on and a network, and the field webservice replacement on a free
 * port of this machine, started afresh from its data file for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FieldAppTest {

	protected FieldWebService server;
	protected Application app;

	@Before
	public void startDeviceAndServer() throws Exception {
		server = FieldWebService.start(0, Paths.get("stubs/server/fieldserver/field-data.txt"));
		System.setProperty("webservice.url", server.baseUrl());
		app = RuntimeEnvironment.getApplication();
		// below SDK 23 the manifest's permissions are granted at install
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		setGps(true);
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("webservice.url");
		// the activities install the app's crash handler, which ends the process
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	protected void setGps(boolean on) {
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
	}

	/** Runs the main looper until the background work that a screen started has answered. */
	protected static void await(String what, BooleanSupplier done) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static void awaitToast(String text) {
		await("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Waits for the screen to start another one, and says which. */
	protected static Intent awaitNextScreen(Activity from, Class<? extends Activity> expected) {
		await("next screen", () -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	protected static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** the app's database, opened at the version it is at now, as each screen opens it */
	protected DatabaseManager database() {
		return new DatabaseManager(app, "PAMAC", new VersionPrefs(app).getNewVersionCode());
	}

	/** Logs in through the Login screen, as the user does, and returns the screen it opened. */
	protected Intent logIn(String userName, String password, Class<? extends Activity> expected) {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		type(login, R.id.ed_user_name, userName);
		type(login, R.id.ed_pwd, password);
		login.findViewById(R.id.btn_login_login).performClick();
		return awaitNextScreen(login, expected);
	}
}
