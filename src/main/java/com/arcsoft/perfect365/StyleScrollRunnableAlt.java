package com.arcsoft.perfect365;

/**
 * Same as StyleScrollRunnable: scrolls the tab strip to x = position, y = 0.
 */
final class StyleScrollRunnableAlt implements Runnable {

	final int position;
	final DownloadStylesActivity activity;

	StyleScrollRunnableAlt(DownloadStylesActivity activity, int position) {
		this.activity = activity;
		this.position = position;
	}

	@Override
	public final void run() {
		this.activity.categoryScrollView.smoothScrollTo(position, 0);
	}

}
