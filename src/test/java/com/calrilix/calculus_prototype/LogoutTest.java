/*
 * For each of three screens, sets the remember-me flag, opens the screen, clicks the header's
 * log-out icon, and checks that the screen is finishing and the flag is cleared.
 */
package com.calrilix.calculus_prototype;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.calrilix.storage.LogPrefs;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The header's log-out icon closes the screen and forgets "remember me". */
public class LogoutTest extends FieldAppTest {

	@Test
	public void headerIconClosesTheScreenAndForgetsRememberMe() {
		for (Class<? extends Activity> screen : List.of(CaseList.class, Accepted_CaseList.class,
				BuildForm.class)) {
			// The flag is set again before each screen, so a cleared flag shows that this screen's
			// own click cleared it.
			new LogPrefs(app).setRemember(true);
			Activity activity = Robolectric.buildActivity(screen).setup().get();
			activity.findViewById(R.id.newheader_iv_loogout).performClick();

			assertTrue(screen.getSimpleName(), activity.isFinishing());
			assertFalse(screen.getSimpleName(), new LogPrefs(app).isRemember());
		}
	}
}
