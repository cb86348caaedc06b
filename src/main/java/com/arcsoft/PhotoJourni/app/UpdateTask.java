/*
 * Invalidates the picker's main grid when run, so it is drawn again.
 */
package com.arcsoft.PhotoJourni.app;

final class UpdateTask implements Runnable {

	final PhotoPickerFragment owner;

	UpdateTask(PhotoPickerFragment targetPickerFrm) {
		owner = targetPickerFrm;
	}

	@Override
	public final void run() {
		owner.gridView.invalidate();
	}

}
