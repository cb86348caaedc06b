package com.arcsoft.PhotoJourni.thumbcache;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels with the density of the screen that init saw (the system's until then).
 */
public final class DensityUtil {
	private static float density = Resources.getSystem().getDisplayMetrics().density;

	private DensityUtil() {
	}

	public static void init(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		density = dm.density;
	}

	public static void initDisplayMetrics(Activity activity) {
		init(activity);
	}

	/** Rounds to the nearest pixel. */
	public static int dpToPx(int dp) {
		return (int) (dp * density + 0.5f);
	}

	public static int dipToPx(int dp) {
		return dpToPx(dp);
	}

	public static int dip2px(int dp) {
		return dpToPx(dp);
	}

	public static int scaleForDensity(int dp) {
		return dpToPx(dp);
	}
}
