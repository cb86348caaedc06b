/*
 * Fills LoveImage's grid with thumbnails on a worker, starting after the already-loaded thumbnails
 * or at 0. It records loadIndex at each step, so LoveImageSmallBitmapLoader can continue where a
 * pause or destroy stopped it.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

final class LoveImageResumeLoader implements Runnable {
	private final LoveImage loveImage;

	LoveImageResumeLoader(LoveImage loveImage) {
		this.loveImage = loveImage;
	}

	@Override
	public final void run() {
		int i = 0;
		// For example, thumbnailsLoaded with thumbnailCount 12 and imageCount 30 loads indices 12
		// to 29. The flag is cleared so the next run starts from 0.
		if (loveImage.thumbnailsLoaded) {
			i = loveImage.thumbnailCount;
			loveImage.thumbnailsLoaded = false;
		}
		if (i >= loveImage.imageCount) {
			return;
		}
		for (; i < loveImage.imageCount; i++) {
			// loadIndex is written before the pause check, so a pause at i 20 leaves 20, the first
			// image not yet loaded.
			loveImage.loadIndex = i;
			if (loveImage.paused || loveImage.destroyed) {
				return;
			}
			Bitmap bitmap = MakeupApp.loveData.getOneSmallLoveImgBmp(i);
			// A null bitmap skips that cell and leaves it empty.
			if (bitmap != null) {
				bitmap = loveImage.makeThumbnail(bitmap);
				if (loveImage.gridView != null) {
					loveImage.gridView.setCellBitmapAsync(i, bitmap);
				}
			}
		}
	}
}
