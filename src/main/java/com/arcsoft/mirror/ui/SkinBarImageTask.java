package com.arcsoft.mirror.ui;

import android.graphics.Bitmap;

// This class applies a preview bitmap to a frame item of the frame bar.
/* package */final class SkinBarImageTask implements Runnable {
	final SkinBar skinBar;
	final SkinItem skinItem;
	final Bitmap bmpPreview;

	/**
	 * @param skinBar
	 *            the frame bar
	 * @param skinItem
	 *            the frame item
	 * @param bmpPreview
	 *            the preview bitmap reloaded
	 */
	SkinBarImageTask(final SkinBar skinBar, final SkinItem skinItem,
			final Bitmap bmpPreview) {
		this.skinBar = skinBar;
		this.skinItem = skinItem;
		this.bmpPreview = bmpPreview;
	}

	/**
	 * Carries a bitmap decoded elsewhere, so applyBitmap runs on the thread this task is posted
	 * to.
	 */
	public final void run() {
		skinBar.addFrameView(skinItem, bmpPreview);
	}
}
