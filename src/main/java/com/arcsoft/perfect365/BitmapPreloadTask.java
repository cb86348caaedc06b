/*
 * Background runnable started by PageChangeListener. For each page not yet marked visited, it
 * loads the helper image as RGB 565 and hands it to the flipper for an asynchronous texture
 * update, passing flipperTouchListener. It does nothing once the helper is destroyed or has no
 * images.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

import com.arcsoft.tool.BitmapUtils;

final class BitmapPreloadTask implements Runnable {
	
	final PageChangeListener task;
	
	BitmapPreloadTask(PageChangeListener task) {
		this.task = task;
	}
	
	@Override
	public final void run() {
		boolean released = task.helper.destroyed;
		if (!released && task.helper.helperImages != null) {
			for (int i = 0; i < task.helper.helperImages.length; i++) {
				if (!task.helper.pageVisited[i]) {
					Bitmap b = BitmapUtils.loadResourceRgb565(
							task.helper.getResources(), task.helper.helperImages[i]);
					if (task.helper.flipperView != null) {
						task.helper.flipperView.updateTextureAsync(i, b, task.helper.flipperTouchListener);
					}
				}
			}
		}
	}
}
