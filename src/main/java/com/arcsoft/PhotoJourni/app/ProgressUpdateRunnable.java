/*
 * Carries one removal step to currentDialog, passing position as both the percent and the count
 * text. Nothing is updated when there is no dialog or at most one photo is selected.
 */
package com.arcsoft.PhotoJourni.app;

final class ProgressUpdateRunnable implements Runnable {
	final TaskManagerActivity activity;
	final int position;

	ProgressUpdateRunnable(TaskManagerActivity taskManagerActivity,
			int indexNum) {
		activity = taskManagerActivity;
		position = indexNum;
	}

	@Override
	public final void run() {
		if ((activity.currentDialog != null)
				&& (activity.selectedPhotos.size() > 1)) {
			activity.currentDialog.setPercent(position);
			activity.currentDialog.setCountText(position);
		}
	}
}
