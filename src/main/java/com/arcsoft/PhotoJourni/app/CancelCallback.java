package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class CancelCallback implements DialogCallback {
	final TaskManagerActivity activity;

	CancelCallback(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onNegative() {
	}

	/**
	 * Does nothing without loaderThread. Otherwise it requests a stop and blocks until the thread
	 * ends. Any exception, including interruption, is ignored, and access$4000 still runs.
	 */
	@Override
	public final void onNeutral() {
		if (activity.loaderThread != null) {
			activity.stopRequested = true;
			try {
				activity.loaderThread.join();
			} catch (Exception localException) {
			}
			TaskManagerActivity.access$4000(activity);
		}
	}

	@Override
	public final void onPositive() {
	}
}
