/*
 * Keeps the last toast in a static field, so each show cancels it before making and showing the
 * next. The resId overloads resolve the string and then take the same path, and the showMessage
 * and showToast pairs only forward.
 */
package com.arcsoft.PhotoJourni.thumbcache;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new message replaces the one still showing. duration is
 * Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1).
 */
public final class ToastUtil {
	private static Toast current;

	private ToastUtil() {
	}

	public static void show(Context context, String text, int duration) {
		// A null context or text returns at once and leaves any toast already showing in place.
		if (context == null || text == null) {
			return;
		}
		if (current != null) {
			current.cancel();
		}
		// The toast is built on the application context rather than the caller's, because the
		// static field outlives any single caller.
		current = Toast.makeText(context.getApplicationContext(), text, duration);
		current.show();
	}

	public static void show(Context context, int resId, int duration) {
		if (context != null) {
			show(context, context.getString(resId), duration);
		}
	}

	public static void showMessage(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showMessage(Context context, int resId, int duration) {
		show(context, resId, duration);
	}

	public static void showToast(Context context, String text, int duration) {
		show(context, text, duration);
	}

	public static void showToast(Context context, int resId, int duration) {
		show(context, resId, duration);
	}
}
