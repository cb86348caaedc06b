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
	 * ends. Any exception, including interruption, is ignored, and the refresh is still posted.
	 */
	@Override
	public final void onNeutral() {
		if (activity.loaderThread != null) {
			activity.stopRequested = true;
			try {
				activity.loaderThread.join();
			} catch (Exception e) {
			}
			TaskManagerActivity.postRefresh(activity);
		}
	}

	@Override
	public final void onPositive() {
	}
}
