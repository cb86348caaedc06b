package com.norvinex.appbooster.jar;

import android.util.Log;

/**
 * The SDK's log. Debug, verbose and timing lines are written only while m_logDebugMessages is on
 * (the SDK's verbose logging setting); info, warnings and errors always are.
 */
public class af_Log {
	public static boolean m_logDebugMessages = false;

	public static void d(String tag, String msg) {
		if (m_logDebugMessages)
			Log.d(tag, msg);
	}

	public static void v(String tag, String msg) {
		if (m_logDebugMessages)
			Log.v(tag, msg);
	}

	/** Timing lines. */
	public static void p(String tag, String msg) {
		if (m_logDebugMessages)
			Log.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, msg, tr);
	}
}
