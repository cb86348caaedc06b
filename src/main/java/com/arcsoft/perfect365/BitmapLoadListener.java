/*
 * Receives each page texture the flipper finishes. It recycles the delivered bitmap and marks that
 * page visited in the helper. When every page is marked, it sends message 0 to helperPageAdapter,
 * then re-enables fling.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

import com.arcsoft.widget.FrameReadyCallback;

final class BitmapLoadListener implements FrameReadyCallback {
	
	final Helper helper;
	
	BitmapLoadListener(Helper helper) {
		this.helper = helper;
	}
	
	@Override
	public final void onFrameReady(int index, Bitmap bitmap) {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		// index must lie within pageVisited, or this throws.
		helper.pageVisited[index] = true;
		boolean flag = true;
		for (int i = 0; i < helper.pageVisited.length; i++) {
			if (!helper.pageVisited[i]) {
				flag = false;
			}
		}
		// every page is loaded: hide the progress
		if (flag) {
			if (helper.helperPageAdapter != null) {
				helper.helperPageAdapter.sendEmptyMessage(0);
			}
		}
		helper.flingEnabled = true;
	}
}
