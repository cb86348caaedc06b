/*
 * Cancels the viewer's pending cloud request using the id read when the thread runs; nothing
 * happens if the viewer has no cloud manager.
 */
package com.arcsoft.PhotoJourni.app;

final class ViewerCancelThread extends Thread {
	public final void run() {
		if (listener.player.cloudManager != null) {
			listener.player.cloudManager.cancelRequest(listener.player.pendingRequestId);
		}
	}

	ViewerCancelThread(ViewerCancelListener cancellistener) {
		listener = cancellistener;
	}

	final ViewerCancelListener listener;
}
