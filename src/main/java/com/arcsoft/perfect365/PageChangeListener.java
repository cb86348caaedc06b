package com.arcsoft.perfect365;

import android.graphics.Bitmap;

import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.widget.ActionCallback;

import java.util.Arrays;

/**
 * On a page change, shows progress, draws the current page at once and starts a thread to load the
 * other pages.
 */
final class PageChangeListener implements ActionCallback {
	
	final Helper helper;
	
	PageChangeListener(Helper helper) {
		this.helper = helper;
	}
	
	@Override
	public final void onAction() {
		if (!helper.released) {
			if (helper.progressHandler != null) {
				helper.progressHandler.sendEmptyMessage(1);
			}
			// Clears loaded flags so that BitmapPreloadTask loads those pages again.
			Arrays.fill(helper.loadedFlags, 0, helper.loadedFlags.length-1, false);
			Bitmap b = null;
			if (helper.imageResIds != null) {
				b = BitmapUtils.loadResourceRgb565(
						helper.getResources(), helper.imageResIds[helper.currentPage]);
			}
			if (helper.pageView != null) {
				helper.pageView.setPageBitmap(helper.currentPage, b);
			}
			if (b != null) {
				b.recycle();
			}
			// Set before the preload starts, so the task skips the page already drawn.
			helper.loadedFlags[helper.currentPage] = true;
			// the remaining pages are loaded in the background
			new Thread(new BitmapPreloadTask(this)).start();
		}
	}
}
