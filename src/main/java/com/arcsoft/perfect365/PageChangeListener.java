/*
 * On a page change in a live helper, shows progress through message 1 and clears every visited
 * mark. It then loads the current page's image synchronously into the flipper, recycles it and
 * marks that page visited, and starts BitmapPreloadTask on a new thread for the other pages.
 */
package com.arcsoft.perfect365;

import android.graphics.Bitmap;

import com.arcsoft.tool.BitmapUtils;
import com.arcsoft.widget.ActionCallback;

import java.util.Arrays;

final class PageChangeListener implements ActionCallback {
	
	final Helper helper;
	
	PageChangeListener(Helper helper) {
		this.helper = helper;
	}
	
	@Override
	public final void onAction() {
		if (!helper.destroyed) {
			if (helper.helperPageAdapter != null) {
				helper.helperPageAdapter.sendEmptyMessage(1);
			}
			// Clearing first means BitmapLoadListener sends message 0 only after every page has
			// been loaded again.
			Arrays.fill(helper.pageVisited, 0, helper.pageVisited.length, false);
			Bitmap b = null;
			if (helper.helperImages != null) {
				b = BitmapUtils.loadResourceRgb565(
						helper.getResources(), helper.helperImages[helper.currentPage]);
			}
			if (helper.flipperView != null) {
				helper.flipperView.updateTexture(helper.currentPage, b);
			}
			if (b != null) {
				b.recycle();
			}
			helper.pageVisited[helper.currentPage] = true;
			// the remaining pages are loaded in the background
			new Thread(new BitmapPreloadTask(this)).start();
		}
	}
}
