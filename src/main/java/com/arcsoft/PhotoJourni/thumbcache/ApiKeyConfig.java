/*
 * Holds a global API key, which setApiKey changes only for code "001".
 */
package com.arcsoft.PhotoJourni.thumbcache;

public final class ApiKeyConfig {
	public static String apiKey = "YOUR_API_KEY";

	public static void setApiKey(String aptKey) {
		if ("001".equals(aptKey)) {
			apiKey = "YOUR_API_KEY_001";
		}
	}
}
