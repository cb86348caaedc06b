/*
 * Runnable that puts a bitmap on one page of a ScaleFlipperView, tells the flipper's bitmap
 * callback if one is set, and then asks for a redraw, so the page already holds the bitmap when
 * the callback runs.
 */
package com.arcsoft.widget;

import android.graphics.Bitmap;

final class BitmapLoadTask implements Runnable {
	final ScaleFlipperView flipper;
	final int pageIndex;
	final Bitmap bitmap;

	BitmapLoadTask(ScaleFlipperView view, int index, Bitmap bitmap) {
		this.flipper = view;
		this.pageIndex = index;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		flipper.setPageBitmap(pageIndex, bitmap);
		if (flipper.flipCallback != null) {
			flipper.flipCallback.onBitmapReady(bitmap);
		}
		flipper.requestRender();
	}
}
