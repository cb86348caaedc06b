package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.ui.ActionClickListener;

/**
 * Cancelling the download dialog cancels the screen's pending cloud request.
 */
final class CancelRetryListener implements ActionClickListener {
	final PhotoListScreen owner;

	CancelRetryListener(PhotoListScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void onActionClick() {
		owner.cloudManager.cancelRequest(owner.cloudRequestId);
	}
}
