/*
 * Loads the scan image on a worker thread: any previous MakeupApp image data and face engine are
 * released, then a new engine is built for imagePath and LoadImg runs with the activity's handler
 * and the shared static face arrays.
 */
package com.arcsoft.perfect365;

import com.arcsoft.perfect365makeupengine.MakeupImgLoadEng;

final class ScanLoadThread extends Thread {

	final ScanActivity activity;
	final int imageIndex;
	
	ScanLoadThread(
			final ScanActivity candidate,
			final int index) {
		activity = candidate;
		imageIndex = index;
	}
	
	@Override
	public void run() {
		if (MakeupApp.imageData != null) {
			MakeupApp.imageData.uninit();
		}

		// Nulled before the replacement is built, so a throwing constructor leaves faceEngine null
		// rather than pointing at a released engine.
		if (MakeupApp.faceEngine != null) {
			MakeupApp.faceEngine.unInit();
			MakeupApp.faceEngine = null;
		}

		MakeupApp.photoPath = activity.imagePath;
		MakeupApp.faceEngine = new MakeupImgLoadEng(activity, activity.imagePath, false, false);
		
		MakeupApp.faceEngine.LoadImg(activity.handler, imageIndex,
				ScanActivity.faceCount, ScanActivity.faceRotations, ScanActivity.faceRects,
				ScanActivity.faceData);
		super.run();
	}

	
}
