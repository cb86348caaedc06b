/*
 * Dialog callback whose positive button asks the shared TransferController to cancel the held
 * TaskRecord, with the activity passed as context. The negative and neutral buttons do nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.service.TransferController;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

final class ServiceStartCallback implements DialogCallback {
	final TaskManagerActivity activity;
	final TaskRecord record;

	ServiceStartCallback(TaskManagerActivity taskManagerActivity,
			TaskRecord taskRecord) {
		activity = taskManagerActivity;
		record = taskRecord;
	}

	@Override
	public final void onNegative() {
	}

	@Override
	public final void onNeutral() {
	}

	@Override
	public final void onPositive() {
		TransferController.getInstance().cancelTask(activity, record);
	}
}
