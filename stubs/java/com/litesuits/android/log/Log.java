// Stand-in for lite-http's log helper (com.litesuits.android.log), which no registry serves: it
// hands each line to Android's log.
package com.litesuits.android.log;

public final class Log {
	public static int d(String tag, String msg) {
		return android.util.Log.d(tag, String.valueOf(msg));
	}

	public static int i(String tag, String msg) {
		return android.util.Log.i(tag, String.valueOf(msg));
	}

	public static int e(String tag, String msg) {
		return android.util.Log.e(tag, String.valueOf(msg));
	}
}
