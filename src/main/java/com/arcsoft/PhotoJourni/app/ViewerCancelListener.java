/*
 * When the dialog is cancelled, starts a new ViewerCancelThread so the cloud request is cancelled
 * off the UI thread.
 */
package com.arcsoft.PhotoJourni.app;

import android.content.DialogInterface;

final class ViewerCancelListener implements DialogInterface.OnCancelListener {
	@Override
	public final void onCancel(DialogInterface dialog) {
		ViewerCancelThread thread = new ViewerCancelThread(this);
		thread.start();
	}

	ViewerCancelListener(PhotoViewer photoBase) {
		player = photoBase;
	}

	final PhotoViewer player;
}
