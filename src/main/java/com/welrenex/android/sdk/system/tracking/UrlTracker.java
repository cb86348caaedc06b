/*
 * One call logs one AdPageStarted event with the page under "url", through the shared logger for
 * the given context. The class has only static members.
 */
package com.welrenex.android.sdk.system.tracking;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs each page that an ad opens.
 */
public final class UrlTracker {

	private UrlTracker() {
	}

	public static void trackUrl(Context context, String url) {
		Map map = new HashMap();
		map.put("url", url);
		LoggerHolder.getInstance(context).getLogger().logEvent(context, "AdPageStarted", map);
	}
}
