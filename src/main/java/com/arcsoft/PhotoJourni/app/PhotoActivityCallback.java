/*
 * Slide listener for the viewer. When loading ends, it unlocks the host and either closes the
 * state or shows the first slide's item. On each slide change, it records the index, refreshes the
 * item and drives the handler timers.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.slide.SlideListener;

final class PhotoActivityCallback implements SlideListener {
	@Override
	public final void onLoadFinished() {
		activity.host.unlock();
		// The state closes only if no slide loaded, the activity is resumed and its item list is
		// also empty.
		if (activity.slideController.isEmpty()) {
			if (activity.resumed) {
				if (activity.itemList.items.isEmpty()) {
					activity.host.getSettings().finishState(activity);
				}
			}
		} else {
			PhotoItem photoItem = activity.slideController.getItem(0);
			if (photoItem != null) {
				activity.updateCurrentItem(photoItem);
			}
		}
	}

	@Override
	public final void onSlideChanged(int index, String result,
						int direction)
	{
		if (activity.viewState != 1) {
			if (activity.tempHidden) {
				// Removing first leaves only one pending code-10 message, so each slide change
				// restarts the 3-second countdown.
				activity.handler.removeMessages(10);
				activity.handler.sendEmptyMessageDelayed(10, 3000L);
			}
		}

		activity.currentIndex = index;

		if (result != null) {
			PhotoItem photoItem = activity.slideController.getItem(0);
			if (photoItem != null) {
				activity.updateCurrentItem(photoItem);
			}
		}

		// In view state 3, direction 0 posts code 8 and direction 1 posts code 9; any other
		// direction posts nothing.
		if (activity.viewState == 3) {
			if (direction == 0) {
				activity.handler.removeMessages(8);
				activity.handler.sendEmptyMessage(8);
			} else if (direction == 1) {
				activity.handler.removeMessages(9);
				activity.handler.sendEmptyMessage(9);
			}
		}
	}

	PhotoActivityCallback(PhotoViewer photobase) {
		activity = photobase;
	}

	final PhotoViewer activity;
}
