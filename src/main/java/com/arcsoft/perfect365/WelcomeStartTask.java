/*
 * When run, initializes MakeupApp.billingManager with the welcome activity.
 */
package com.arcsoft.perfect365;

final class WelcomeStartTask implements Runnable {

	final WelcomeActivity activity;

	WelcomeStartTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	public final void run() {
		MakeupApp.billingManager.init(activity);
	}
}
