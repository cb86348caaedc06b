package com.arcsoft.mirror.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// This class is the handler of the style menu to process messages.
/* package */final class MenuBarHandler extends Handler {
	/**
	 * Held weakly so queued messages do not keep the menu bar alive. Messages arriving after it is
	 * collected are dropped.
	 */
	private final WeakReference<MenuBar> menuBarRef;

	MenuBarHandler(final MenuBar menuBar) {
		menuBarRef = new WeakReference<MenuBar>(menuBar);
	}

	// Passes the message to the menu bar if it still exists.
	public final void handleMessage(final Message msg) {
		final MenuBar menuBar = menuBarRef.get();
		if (menuBar != null) {
			MenuBar.onDownloadMessage(menuBar, msg);
		}
	}
}
