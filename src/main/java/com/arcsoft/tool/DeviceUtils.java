/*
 * Screen size checks and conversions between dp and pixels using the display density.
 */
package com.arcsoft.tool;

import android.content.Context;

import com.arcsoft.perfect365.MakeupApp;

public final class DeviceUtils {

	/**
	 * Screens of 720 pixels wide and more get the large ("_l") images.
	 */
	public static boolean isLargeScreen() {
		return MakeupApp.screenWidth >= 720;
	}

	public static boolean isLargeDevice() {
		return isLargeScreen();
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before truncating rounds to nearest for non-negative values, e.g. 3 dp at
		// density 1.5 gives 4.5 + 0.5 = 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dipToPx(Context context, float dp) {
		return dpToPx(context, dp);
	}

	public static int getDimensionPx(Context context, int dp) {
		return dpToPx(context, dp);
	}

	public static float pxToDp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
