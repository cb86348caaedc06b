/*
 * When the download dialog is cancelled, cancels the activity's hair loading task with
 * interruption allowed, but only if the task exists and is running; a pending or finished task is
 * left as it is.
 */
package com.arcsoft.perfect365;

import android.content.DialogInterface;
import android.os.AsyncTask;

final class DownloadHairsCancelListener implements DialogInterface.OnCancelListener {
	final DownloadHairsActivity activity;

	DownloadHairsCancelListener(DownloadHairsActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface arg0) {
		if (activity.hairLoadTask != null && activity.hairLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
			activity.hairLoadTask.cancel(true);
		}
	}

}
