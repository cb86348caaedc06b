package com.arcsoft.perfect365.startup;

import android.app.Activity;
import android.os.Handler;

import com.arcsoft.tool.AppPreferences;

/**
 * Runs the launch screen's start: it reads the stored splash settings and tells the screen's
 * handler what to show. No ad splash service is joined to the app, so the app's own splash is
 * shown (message 8199), and the screen opens the home screen startTime after it.
 */
public final class StartupLoader {
	/** How long a splash stays before the home screen opens, in ms. */
	public static long startTime = 3000L;

	final Activity activity;
	final Handler handler;
	int result = -1;
	boolean stopped = false;

	private StartupLoader(Activity activity, Handler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	public static StartupLoader create(Activity activity, Handler handler) {
		startTime = AppPreferences.getMopubLong(activity, "mopub_show_time");
		return new StartupLoader(activity, handler);
	}

	public void start() {
		stopped = false;
		if (handler != null) {
			handler.sendEmptyMessage(8199);
		}
	}

	/** Keeps what the splash ended with. */
	public void setResult(int result) {
		this.result = result;
	}

	public void stop() {
		stopped = true;
		if (handler != null) {
			handler.removeMessages(8199);
		}
	}

	public void release() {
		stop();
	}
}
