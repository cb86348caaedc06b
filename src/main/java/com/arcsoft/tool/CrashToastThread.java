/*
 * Shows the crash tip toast from a background thread: it prepares a Looper so the Toast can be
 * created, then loops until the process dies.
 */
package com.arcsoft.tool;

import android.os.Looper;
import android.widget.Toast;

import com.arcsoft.perfect365yi.R;

final class CrashToastThread extends Thread {
	final CrashHandler crashHandler;

	CrashToastThread(CrashHandler crashhandler) {
		crashHandler = crashhandler;
	}

	@Override
	public final void run() {
		Looper.prepare();
		Toast.makeText(crashHandler.context, crashHandler.context.getString(R.string.app_crash_tip), Toast.LENGTH_SHORT)
				.show();
		Looper.loop();
	}
}
