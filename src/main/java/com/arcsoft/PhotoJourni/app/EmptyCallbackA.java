package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

/**
 * Accepts an action click and does nothing with it.
 */
final class EmptyCallbackA implements ActionClickListener {
	final TaskManagerActivity activity;

	EmptyCallbackA(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onActionClick() {
	}
}
