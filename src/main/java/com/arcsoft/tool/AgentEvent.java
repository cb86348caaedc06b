/*
 * Passes an event's name, category and value on to UserManager unchanged.
 */
package com.arcsoft.tool;

public final class AgentEvent {

	public static void logEvent(String eventName, String category, String value) {
		UserManager.logEvent(eventName, category, value);
	}
}
