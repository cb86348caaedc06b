package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

/**
 * Accepts an action click and does nothing with it.
 */
final class EmptyCallbackC implements ActionClickListener {
	final TaskManagerActivity activity;

	EmptyCallbackC(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onActionClick() {
	}
}
