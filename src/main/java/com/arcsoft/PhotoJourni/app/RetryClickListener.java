/*
 * Click handler that ignores the clicked view and puts the TaskManagerActivity into selection
 * mode.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
	final TaskManagerActivity activity;

	RetryClickListener(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.enterSelectionMode();
	}
}
