package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

/**
 * Accepts an action click and does nothing with it.
 */
final class EmptyCallbackB implements ActionClickListener {
	final TaskManagerActivity activity;

	EmptyCallbackB(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void onActionClick() {
	}
}
