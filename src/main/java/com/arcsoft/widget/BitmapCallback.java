/*
 * Receives a bitmap through a single method once that bitmap is ready.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

public interface BitmapCallback {
	public void onBitmapReady(Bitmap bitmap);
}
