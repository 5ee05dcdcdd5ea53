package com.calrilix.calculus_prototype;

import android.content.Intent;

/**
 * Runs when the splash delay ends: opens Login and closes the splash screen.
 */
class SplashDelayTask implements Runnable {
	final Splash_screen splash;

	SplashDelayTask(Splash_screen splash) {
		this.splash = splash;
	}

	@Override
	public void run() {
		splash.startActivity(new Intent(splash, Login.class));
		splash.finish();
	}
}
