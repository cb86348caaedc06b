package com.arcsoft.tool;

import android.content.Context;
import android.os.Vibrator;

public final class VibrationUtils {

	/**
	 * A long buzz for the shot itself, a short one for a countdown step.
	 */
	public static void vibrate(Context context, boolean shot) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			vibrator.vibrate(shot ? 200 : 50);
		}
	}
}
