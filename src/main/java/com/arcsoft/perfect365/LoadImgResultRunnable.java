/*
 * Captures one load result (path, bitmap, key points, face rectangles) at construction and hands
 * it to MakeupApp.engineLoader when run. If no loader exists at that moment, the result is
 * dropped.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

final class LoadImgResultRunnable implements Runnable {
	private final LoadImgActivity activity;
	private final String path;
	private final Bitmap bitmap;
	private final int[] keyPoints;
	private final int[] faceRects;
	
	LoadImgResultRunnable(LoadImgActivity activity, String path, Bitmap bitmap, int[] keyPoints, int[] faceRects) {
		this.activity = activity;
		this.path = path;
		this.bitmap = bitmap;
		this.keyPoints = keyPoints;
		this.faceRects = faceRects;
	}

    @Override
    public final void run() {
        if (MakeupApp.engineLoader != null) {
            MakeupApp.engineLoader.add(path, bitmap, keyPoints, faceRects);
        }
    }
}
