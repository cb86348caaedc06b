// Stand-in for Flurry's analytics library, which no registry serves: it keeps the session and
// the events in memory and sends nothing.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	/** Events logged, each as its name and params. */
	public static final List<Map.Entry<String, Map<String, String>>> events = new ArrayList<Map.Entry<String, Map<String, String>>>();
	static int sessions;
	static long continueSessionMillis = 10000;

	public static void setContinueSessionMillis(long millis) {
		continueSessionMillis = millis;
	}

	public static synchronized void onStartSession(Context context, String apiKey) {
		sessions++;
	}

	public static synchronized void onEndSession(Context context) {
		if (sessions > 0)
			sessions--;
	}

	public static synchronized void logEvent(String eventName, Map<String, String> params) {
		events.add(new java.util.AbstractMap.SimpleEntry<String, Map<String, String>>(eventName,
				params == null ? new HashMap<String, String>() : new HashMap<String, String>(params)));
	}
}
