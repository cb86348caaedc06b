// Stand-in for the short entry points of Flurry's analytics library (no registry serves it): each
// hands on to the FlurryAgent stand-in beside it, which keeps the events in memory.
package com.flurry.android;

import android.content.Context;

import java.util.Map;

public final class a {
	/** Starts a session with an api key. */
	public static void a(Context context, String apiKey) {
		FlurryAgent.onStartSession(context, apiKey);
	}

	/** Ends the session. */
	public static void a(Context context) {
		FlurryAgent.onEndSession(context);
	}

	/** Sets the api key of the session; the stand-in keeps none. */
	public static void b(Context context, String apiKey) {
	}

	/** Sends the session's data at once; the stand-in keeps it in memory. */
	public static void b() {
	}

	/** Logs an event by name. */
	public static void a(String eventName) {
		FlurryAgent.logEvent(eventName, null);
	}

	/** Logs an event with its params. */
	public static void b(String eventName, Map<String, String> params) {
		FlurryAgent.logEvent(eventName, params);
	}
}
