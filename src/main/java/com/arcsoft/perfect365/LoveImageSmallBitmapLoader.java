/*
 * Resumes LoveImage thumbnail loading from the saved loadIndex up to imageCount, turning each
 * small image into a thumbnail and placing it in the grid asynchronously. It stops early whenever
 * the screen is paused or destroyed.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

final class LoveImageSmallBitmapLoader implements Runnable {
	private final LoveImage loveImage;
	
	LoveImageSmallBitmapLoader(LoveImage loveImage) {
		this.loveImage = loveImage;
	}

	@Override
	public final void run() {
		if (loveImage.loadIndex >= loveImage.imageCount) {
			return;
		}
		for (int i = loveImage.loadIndex; i < loveImage.imageCount; i++) {
			// Kept current so that another pause lets a later run resume at the same image.
			loveImage.loadIndex = i;
			if (loveImage.paused || loveImage.destroyed) {
				return;
			}
			Bitmap bitmap = MakeupApp.loveData.getOneSmallLoveImgBmp(i);
			if (bitmap != null) {
				bitmap = loveImage.makeThumbnail(bitmap);
				if (loveImage.gridView != null) {
					loveImage.gridView.setCellBitmapAsync(i, bitmap);
				}
			}
		}
	}
}
