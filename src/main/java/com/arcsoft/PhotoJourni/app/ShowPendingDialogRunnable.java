/*
 * Runnable that calls the activity's showPendingDialog when it runs, so the call can be posted.
 */
package com.arcsoft.PhotoJourni.app;

final class ShowPendingDialogRunnable implements Runnable {
    final PhotoActivity activity;

    ShowPendingDialogRunnable(PhotoActivity a) {
        this.activity = a;
    }

	@Override
	public void run() {
		activity.showPendingDialog();
	}

}
