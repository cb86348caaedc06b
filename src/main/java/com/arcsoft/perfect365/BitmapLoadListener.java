package com.arcsoft.perfect365;

import android.graphics.Bitmap;

import com.arcsoft.widget.BitmapCallback2;

/**
 * Called as each page finishes loading. Once every flag is true, message 0 is posted to hide the
 * progress.
 */
final class BitmapLoadListener implements BitmapCallback2 {
	
	final Helper helper;
	
	BitmapLoadListener(Helper helper) {
		this.helper = helper;
	}
	
	@Override
	public final void onFrameReady(int index, Bitmap bitmap) {
		// The bitmap is recycled here, so nothing may use it after this callback.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		helper.loadedFlags[index] = true;
		boolean flag = true;
		for (int i = 0; i < helper.loadedFlags.length; i++) {
			if (!helper.loadedFlags[i]) {
				flag = false;
			}
		}
		// every page is loaded: hide the progress
		if (flag) {
			if (helper.progressHandler != null) {
				helper.progressHandler.sendEmptyMessage(0);
			}
		}
		helper.pageLoaded = true;
	}
}
