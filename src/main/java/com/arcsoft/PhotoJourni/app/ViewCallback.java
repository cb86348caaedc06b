/*
 * Reacts to page visibility: showing reloads the picker's main grid, and hiding schedules the
 * fragment's deferred action.
 */
package com.arcsoft.PhotoJourni.app;

final class ViewCallback implements PhotoPageListener {

	final PhotoPickerFragment owner;

	ViewCallback(PhotoPickerFragment targetPickerFrm) {
		owner = targetPickerFrm;
	}

	@Override
	public final void onShown() {
		owner.gridView.reload();
	}

	@Override
	public final void onHidden() {
		owner.scheduleDeferredAction();
	}

}
