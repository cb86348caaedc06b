package com.arcsoft.mirror.ui;

/** The thread to load styles. */
final class MenuBarThread extends Thread {
	/** The hosted menu bar. */
	final MenuBar menuBar ;

	/**
	 * Instantiates a new thread to load styles.
	 * 
	 * @param menuBar
	 *            the hosted menu bar
	 * @param threadName
	 *            the threadName
	 */
	/* package */MenuBarThread(final MenuBar menuBar, final String threadName) {
		// The name given here is what the thread reports through getName.
		super(threadName) ;
		// loadStyles runs on this background thread, not on the UI thread.
		this.menuBar = menuBar ;
	}

	/**
	 * Calls the loadStyles method on the hosted menu bar.
	 * 
	 * @see Thread#start()
	 */
	public final void run() {
		// Load styles.
		MenuBar.loadStyles(menuBar) ;
	}
}
