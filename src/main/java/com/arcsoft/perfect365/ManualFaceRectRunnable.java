/*
 * Runs on a background thread and converts the rectangle drawn on screen into bitmap coordinates
 * for the activity's rotation. It then calls ManualFaceActivity.detectInRect with the result. Only
 * rotations 0, 90, 180 and 270 are mapped. Any other value leaves the Rect at its default 0,0,0,0,
 * and detectInRect is still called.
 */
package com.arcsoft.perfect365;

import android.graphics.Rect;

final class ManualFaceRectRunnable implements Runnable {
	private final ManualFaceConfirmClickListener listener;
	
	ManualFaceRectRunnable(ManualFaceConfirmClickListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		// map the drawn rectangle back to image coordinates for the current rotation
		Rect rect = new Rect();
		// At 0° coordinates only scale and truncate: drawRect.minX 100 with bitmapScale 2.0 gives
		// 200.
		if (listener.activity.rotation == 0) {
			rect.left = (int) (listener.activity.drawRect.minX * listener.activity.bitmapScale);
			rect.top = (int) (listener.activity.drawRect.minY * listener.activity.bitmapScale);
			rect.right = (int) (listener.activity.drawRect.maxX * listener.activity.bitmapScale);
			rect.bottom = (int) (listener.activity.drawRect.maxY * listener.activity.bitmapScale);
		} else if (listener.activity.rotation == 90) {
			// In these expressions only the drawRect value is scaled; bitmapHeight is subtracted
			// afterwards. Take bitmapHeight 800, scale 2, minX 100, maxX 150, minY 50, maxY 120:
			// this gives left 100, top 500, right 240 and bottom 600.
			rect.left = (int) (listener.activity.drawRect.minY * listener.activity.bitmapScale);
			rect.top = (int) (listener.activity.bitmapHeight - listener.activity.drawRect.maxX
					* listener.activity.bitmapScale);
			rect.right = (int) (listener.activity.drawRect.maxY * listener.activity.bitmapScale);
			rect.bottom = (int) (listener.activity.bitmapHeight - listener.activity.drawRect.minX
					* listener.activity.bitmapScale);
		} else if (listener.activity.rotation == 180) {
			// With the same numbers and bitmapWidth 600, this gives left 300, top 560, right 400
			// and bottom 700.
			rect.left = (int) (listener.activity.bitmapWidth - listener.activity.drawRect.maxX
					* listener.activity.bitmapScale);
			rect.top = (int) (listener.activity.bitmapHeight - listener.activity.drawRect.maxY
					* listener.activity.bitmapScale);
			rect.right = (int) (listener.activity.bitmapWidth - listener.activity.drawRect.minX
					* listener.activity.bitmapScale);
			rect.bottom = (int) (listener.activity.bitmapHeight - listener.activity.drawRect.minY
					* listener.activity.bitmapScale);
		} else if (listener.activity.rotation == 270) {
			// This branch subtracts from bitmapWidth, where the 90-degree branch used
			// bitmapHeight. Same numbers: left 360, top 200, right 500, bottom 300.
			rect.left = (int) (listener.activity.bitmapWidth - listener.activity.drawRect.maxY
					* listener.activity.bitmapScale);
			rect.top = (int) (listener.activity.drawRect.minX * listener.activity.bitmapScale);
			rect.right = (int) (listener.activity.bitmapWidth - listener.activity.drawRect.minY
					* listener.activity.bitmapScale);
			rect.bottom = (int) (listener.activity.drawRect.maxX * listener.activity.bitmapScale);
		}
		ManualFaceActivity.detectInRect(listener.activity, rect);
	}
}
