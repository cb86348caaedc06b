/*
 * Removes one photo tile from the polling grid by its view id. It also drops the tile's entry from
 * pollingPhotos, which is keyed by that id as a string.
 */
package com.arcsoft.perfect365;

import android.view.View;

final class PollingRemoveImageListener implements View.OnClickListener {
	
	final PollingActivity activity;
	final int viewId;
	
	PollingRemoveImageListener(PollingActivity activity, int viewId) {
		this.activity = activity;
		this.viewId = viewId;
	}

	@Override
	public final void onClick(View v) {
		activity.photoGrid.removeView(activity.findViewById(viewId));
		activity.pollingPhotos.remove(String.valueOf(viewId));
		if (activity.hasMakeupedPic) {
			// Only the tile with id 2 clears hasMakeupedPic and recycles currentBitmap, and it
			// skips the recycle if the bitmap is null or already recycled.
			if (viewId == 2){
				activity.hasMakeupedPic = false;
				if ((activity.currentBitmap != null) && !activity.currentBitmap.isRecycled()) {
					activity.currentBitmap.recycle();
				}
			}
		}
		// Removing a tile frees a slot, so the add button is put back if it was hidden. photoCount
		// drops by one either way.
		if (!activity.canAddPhoto) {
			activity.photoGrid.addView(activity.addPhotoButton);
			activity.canAddPhoto = true;
		}
		activity.photoCount--;
	}

}
