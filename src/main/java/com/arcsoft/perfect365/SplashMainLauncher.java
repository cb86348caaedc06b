/*
 * Starts MainActivity with the splash fade. Both pending flags are cleared on every run, while
 * mainStarted makes later runs stop there, so MainActivity is started once while that flag stays
 * true.
 */
package com.arcsoft.perfect365;

import android.content.Intent;

import com.arcsoft.perfect365yi.R;

final class SplashMainLauncher implements Runnable {

	final WelcomeActivity activity;
	
	SplashMainLauncher(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		activity.pendingLaunch = false;
		activity.resumedFromSplash = false;
		
		if (activity.mainStarted)
			return;
		
		activity.mainStarted = true;
		Intent intent = new Intent(activity, MainActivity.class);
		activity.startActivity(intent);
		activity.overridePendingTransition(R.anim.splash_alpha_in, R.anim.splash_alpha_out);
	}
}
