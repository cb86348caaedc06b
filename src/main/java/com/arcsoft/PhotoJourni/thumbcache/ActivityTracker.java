package com.arcsoft.PhotoJourni.thumbcache;

/**
 * Notes when the browser itself opens another screen (a sign-in page, ...), so that leaving the
 * current one is known to be a step inside the app.
 */
public final class ActivityTracker {
	public static volatile boolean startedInApp;

	private ActivityTracker() {
	}

	public static void onStartActivity() {
		startedInApp = true;
	}
}
