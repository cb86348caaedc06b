package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionDialog;
import com.arcsoft.PhotoJourni.ui.DialogCallback;

/**
 * The negative and neutral buttons only close this dialog.
 */
final class ConfirmCallback implements DialogCallback {
	final TaskManagerActivity activity;
	final ActionDialog dialog;

	ConfirmCallback(TaskManagerActivity taskManagerActivity,
			ActionDialog actionDialog) {
		activity = taskManagerActivity;
		dialog = actionDialog;
	}

	@Override
	public final void onNegative() {
		dialog.dismiss();
	}

	@Override
	public final void onNeutral() {
		dialog.dismiss();
	}

	@Override
	public final void onPositive() {
		// currentDialog, if present, is shown between building it and starting the removal. This
		// dialog is dismissed last.
		TaskManagerActivity.createSelectionDialog(activity);
		if (activity.currentDialog != null)
			activity.currentDialog.show();
		TaskManagerActivity.startRemovalThread(activity);
		dialog.dismiss();
	}
}
