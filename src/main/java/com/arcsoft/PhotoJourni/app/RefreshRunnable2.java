package com.arcsoft.PhotoJourni.app;

final class RefreshRunnable2 implements Runnable {
    final PhotoActivity activity;

    RefreshRunnable2(PhotoActivity a) {
        this.activity = a;
    }

	@Override
	public void run() {
		// Shows the activity's pending dialog each time this runnable is run.
		activity.showPendingDialog();
	}

}
