package com.arcsoft.mirror.ui;

/**
 * Tells the frame bar, on its handler's thread, that all frames are in.
 */
final class LoadDoneRunnable implements Runnable {
	final SkinBar skinBar;

	LoadDoneRunnable(final SkinBar skinBar) {
		this.skinBar = skinBar;
	}

	public final void run() {
		skinBar.onLoadDone();
	}
}
