package com.arcsoft.mirror.ui;

// This class is used to refresh the skin bar views.
final class SkinBarRefreshTask implements Runnable {
	final SkinBar skinBar;

	SkinBarRefreshTask(final SkinBar skinBar) {
		this.skinBar = skinBar;
	}

	/**
	 * Runnable wrapper so refreshFrameViews can be posted to a handler.
	 */
	public final void run() {
		skinBar.refreshFrameViews();
	}
}
