package com.arcsoft.tool;

public final class FlurryLogger {

	public static void logEvent(String eventName, String category, String value) {
		UserManager.logEvent(eventName, category, value);
	}
}
