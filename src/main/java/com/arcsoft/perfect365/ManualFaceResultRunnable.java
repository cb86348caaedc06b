/*
 * Snapshot of a manual-detection result (path, bitmap, key points, face rectangles) handed to
 * MakeupApp.engineLoader when run. The result is dropped if no loader exists at that moment.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

final class ManualFaceResultRunnable implements Runnable {
	private final ManualFaceActivity activity;
	private final String path;
	private final Bitmap bitmap;
	private final int[] keyPoints;
	private final int[] faceRects;
	
	ManualFaceResultRunnable(ManualFaceActivity activity, String path, 
			Bitmap bitmap, int[] keyPoints, int[] faceRects) {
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
