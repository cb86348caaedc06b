/*
 * Background thread that walks selectedPhotos in order. For each photo it drops it from
 * selectableItems and from albumManager, then posts i + 1 through postItemUpdate. After the loop
 * it posts a refresh.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;

final class TaskRemovalThread extends Thread {
	final TaskManagerActivity activity;

	TaskRemovalThread(TaskManagerActivity taskManagerActivity) {
		activity = taskManagerActivity;
	}

	@Override
	public final void run() {
		for (int i = 0; i < activity.selectedPhotos.size(); i++) {
			// stopRequested is checked before each photo and reset once seen, so the remaining
			// photos are kept and the next run starts clear. The final refresh is still posted.
			if (activity.stopRequested) {
				activity.stopRequested = false;
				break;
			}
			PhotoItem photoItem = activity.selectedPhotos.get(i);
			if (activity.selectableItems.contains(photoItem))
				activity.selectableItems.remove(photoItem);
			activity.albumManager.removeItem(photoItem);
			TaskManagerActivity.postItemUpdate(activity, i + 1);
		}
		TaskManagerActivity.postRefresh(activity);
	}
}
