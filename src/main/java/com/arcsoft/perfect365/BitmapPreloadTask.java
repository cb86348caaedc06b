package com.arcsoft.perfect365;

import android.graphics.Bitmap;

import com.arcsoft.tool.BitmapUtils;

/**
 * Loads every page whose loaded flag is still false, and pageView reports each one to
 * pageLoadListener. released is read once, so a release during the loop does not stop it.
 */
final class BitmapPreloadTask implements Runnable {
	
	final PageChangeListener task;
	
	BitmapPreloadTask(PageChangeListener task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		boolean released = task.helper.released;
		if (!released && task.helper.imageResIds != null) {
			for (int i = 0; i < task.helper.imageResIds.length; i++) {
				if (!task.helper.loadedFlags[i]) {
					Bitmap b = BitmapUtils.loadResourceRgb565(
							task.helper.getResources(), task.helper.imageResIds[i]);
					if (task.helper.pageView != null) {
						task.helper.pageView.loadPageBitmap(i, b, task.helper.pageLoadListener);
					}
				}
			}
		}
	}
}
