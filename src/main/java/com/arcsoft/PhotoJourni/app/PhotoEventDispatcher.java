package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;

/**
 * Turns load callbacks into handler messages 100 to 105 for PickerHandler. arg2 is always 0, which
 * selects the main grid, and progress travels in arg1.
 */
final class PhotoEventDispatcher implements LoadCallbacks {

	final PhotoPickerFragment owner;

	PhotoEventDispatcher(PhotoPickerFragment targetPickerFrm) {
		owner = targetPickerFrm;
	}

	@Override
	public final void onStart() {
		owner.handler.sendMessage(owner.handler.obtainMessage(100, 0, 0));
	}

	@Override
	public final void onItemLoaded(PhotoAlbum item) {
		owner.handler.sendMessage(owner.handler.obtainMessage(104, 0, 0, item));
	}

	@Override
	public final void onItemProgress(PhotoAlbum item, int progress) {
		owner.handler.sendMessage(owner.handler.obtainMessage(101, progress, 0, item));
	}

	@Override
	public final void onStop() {
		owner.handler.sendMessage(owner.handler.obtainMessage(102, 0, 0));
	}

	@Override
	public final void onItemRemoved(PhotoAlbum item) {
		owner.handler.sendMessage(owner.handler.obtainMessage(105, 0, 0, item));
	}

}
