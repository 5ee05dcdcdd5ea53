/*
 * Checks the splash timing on Robolectric's paused main looper: Splash_screen posts its delay in
 * onCreate, and after exactly one second SplashDelayTask starts Login and finishes the splash. It
 * then builds that Login and prints what is on screen. It uses the plain Robolectric runner, so no
 * server is started.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The launcher shows for a second, then Login is on screen. Also the README's start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

	@Test
	public void splashOpensLoginAfterOneSecond() {
		// the delay is posted in onCreate; setup() would let frames move the clock on
		Splash_screen splash = Robolectric.buildActivity(Splash_screen.class).create().get();

		// At 999 ms the delay has not run, so nothing is started.
		ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(splash).peekNextStartedActivity());

		// One more millisecond reaches the delay and runs SplashDelayTask.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Login.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());

		Login login = Robolectric.buildActivity(Login.class, next).setup().get();
		Button loginButton = login.findViewById(R.id.btn_login_login);
		assertNotNull(login.findViewById(R.id.ed_user_name));
		// Prints the screen and button text so a run shows what the user sees after the splash.
		System.out.println("On screen after the splash: " + login.getClass().getSimpleName()
				+ " [" + loginButton.getText() + "]");
	}
}
