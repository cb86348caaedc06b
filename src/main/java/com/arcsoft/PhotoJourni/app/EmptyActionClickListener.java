/*
 * Action click listener bound to a TaskManagerActivity. Its onActionClick has an empty body, so a
 * click changes nothing.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

final class EmptyActionClickListener implements ActionClickListener {
	final TaskManagerActivity activity;

	EmptyActionClickListener(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onActionClick() {
	}
}
