package com.arcsoft.perfect365.ads;

/**
 * The launch splash settings the server sends: how long to wait for an ad splash and how long a
 * splash stays, whether ad splashes are on, and the priorities of the ad and the app's own splash.
 */
public final class SplashConfig {
	public static long prepareTime = 5000L;
	public static long presentTime = 5000L;
	public static boolean mopubEnabled = true;
	public static int mopubPriority = 100;
	public static int managePriority = 99;
}
