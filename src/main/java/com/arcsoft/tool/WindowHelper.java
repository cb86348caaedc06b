package com.arcsoft.tool;

import android.app.Activity;
import android.graphics.PixelFormat;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window settings the screens share: a 32-bit window so photos and gradients show without banding,
 * and full screen for the camera and capture screens.
 */
public final class WindowHelper {

	public static void setupWindow(Activity activity, Window window) {
		window.setFormat(PixelFormat.RGBA_8888);
	}

	public static void applyWindowStyle(Activity activity, Window window) {
		setupWindow(activity, window);
	}

	public static void applyWindowFlags(Activity activity, Window window) {
		setupWindow(activity, window);
	}

	public static void setFullscreen(Activity activity, Window window) {
		setupWindow(activity, window);
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public static void setFullScreen(Activity activity, Window window) {
		setFullscreen(activity, window);
	}
}
