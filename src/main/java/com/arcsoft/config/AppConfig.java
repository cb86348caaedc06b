package com.arcsoft.config;

/**
 * Build settings of the app.
 */
public final class AppConfig {
	/**
	 * The shop asks UserManager.testServerUrl instead of the main server, as the other requests
	 * do while ServerConfig.useMainServer is set.
	 */
	public static boolean useTestServer = true;
}
