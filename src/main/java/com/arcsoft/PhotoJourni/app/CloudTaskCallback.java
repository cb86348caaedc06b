/*
 * Dialog callback for one TaskRecord. Its positive button starts the bind screen for the record's
 * target cloud, passing the prefix derived from cloudIdTo, that prefix's resource label and
 * request code 23. Negative and neutral do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class CloudTaskCallback implements DialogCallback {
	final TaskManagerActivity activity;
	final TaskRecord task;

	CloudTaskCallback(TaskManagerActivity taskManagerActivity,
			TaskRecord taskRecord) {
		activity = taskManagerActivity;
		task = taskRecord;
	}

	@Override
	public final void onNegative() {
	}

	@Override
	public final void onNeutral() {
	}

	@Override
	public final void onPositive() {
		String str = CloudManager.getCloudPrefix(task.cloudIdTo);
		String label = activity.cloudManager.getResourceLabel(str);
		TaskManagerActivity.startBindActivity(activity, str, label, 23);
	}
}
