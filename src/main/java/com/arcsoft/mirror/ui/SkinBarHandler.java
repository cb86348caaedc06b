package com.arcsoft.mirror.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

// This class is the handler of the frame bar to process messages.
/* package */final class SkinBarHandler extends Handler {
	/**
	 * Held weakly so queued messages do not keep the frame bar alive. Messages arriving after it
	 * is collected are dropped.
	 */
	private final WeakReference<SkinBar> skinBarRef;

	SkinBarHandler(final SkinBar skinBar) {
		skinBarRef = new WeakReference<SkinBar>(skinBar);
	}

	// Passes the message to the frame bar if it still exists.
	public final void handleMessage(final Message msg) {
		final SkinBar skinBar = skinBarRef.get();
		if (skinBar != null) {
			skinBar.handleDownloadMessage(msg);
		}
	}
}
