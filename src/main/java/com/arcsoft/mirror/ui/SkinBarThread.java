package com.arcsoft.mirror.ui;

/** The thread to load frames. */
final class SkinBarThread extends Thread {
	/** The hosted frame bar. */
	final SkinBar skinBar;

	/**
	 * Instantiates a new thread to load frames.
	 * 
	 * @param skinBar
	 *            the hosted frame bar
	 * @param threadName
	 *            the threadName
	 */
	/* package */SkinBarThread(final SkinBar skinBar, final String threadName) {
		// The name given here is what the thread reports through getName.
		super(threadName);
		// loadFrames runs on this background thread, not on the UI thread.
		this.skinBar = skinBar;
	}

	/**
	 * Calls the loadFrames method on the hosted frame bar.
	 * 
	 * @see Thread#start()
	 */
	public final void run() {
		// Load frames.
		skinBar.loadFrames();
	}
}
