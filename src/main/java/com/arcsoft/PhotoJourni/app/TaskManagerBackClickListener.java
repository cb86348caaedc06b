/*
 * Click handler that ignores the view and calls the activity's onBackPressed, so the on-screen
 * back control acts like the system back key.
 */
package com.arcsoft.PhotoJourni.app;

import android.view.View;

final class TaskManagerBackClickListener implements View.OnClickListener {
	final TaskManagerActivity activity;

	TaskManagerBackClickListener(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onClick(View view) {
		activity.onBackPressed();
	}
}
