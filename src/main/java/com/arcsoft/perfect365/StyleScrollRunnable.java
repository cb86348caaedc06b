/*
 * Scrolls the activity's category scroll view smoothly to the horizontal position captured at
 * construction, at vertical offset 0, when run.
 */
package com.arcsoft.perfect365;

final class StyleScrollRunnable implements Runnable {

	final int position;
	final DownloadStylesActivity activity;

	StyleScrollRunnable(DownloadStylesActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		this.activity.categoryScrollView.smoothScrollTo(position, 0);
	}
}
