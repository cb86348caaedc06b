/*
 * Grows the viewer's item list outward from a start index in folderItems. Each pass adds the next
 * photo or video entry forward and the next one backward, and pushes each change to the slide
 * adapter.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.pagecache.PhotoAdapter;

final class PreloadRunnable implements Runnable {
	@Override
	public final void run() {
		if (activity.folderItems != null) {
			if (!activity.folderItems.isEmpty()) {
				if (activity.itemList != null) {
					if (activity.itemList.items != null) {
						// Add photos and videos around index, one step forward and one step back per pass
						int i = index;
						// j counts the entries after index and k is the larger side, so both sides
						// are fully covered. With 10 entries and index 3, j and k are both 6: i1
						// runs 4 to 9 and l runs from 2 down past 0, after which only forward adds
						// happen.
						int j = -1 + (activity.folderItems.size() - index);
						int k = i <= j ? j : i;
						int l = index;
						int i1 = index;
						for (int j1 = 0; j1 < k; j1++) {
							l--;
							i1++;

							if (i1 < activity.folderItems.size()) {
								if ("photo"
									.equalsIgnoreCase(
												 		activity.folderItems
												 		.get(i1).mimeType)
									 || "video"
									 .equalsIgnoreCase(
														activity.folderItems
														.get(i1).mimeType)) {
									// Locking the items list keeps the add and the adapter update
									// together against other threads that use the same lock.
									synchronized (activity.itemList.items) {
										if (activity.slideController != null) {
											activity.itemList.items.add(
														activity.folderItems
														.get(i1));
											((PhotoAdapter) activity.slideController).setAlbum(activity.itemList,
													   activity.currentIndex);
										}
										else {
											// With no slide controller, the pass is undone so the
											// same position is tried again on the next pass.
											j1--;
											i1--;
										}
									}
								}
							}

							if (l >= 0) {
								if ("photo"
									.equalsIgnoreCase(
													   activity.folderItems
													   .get(l).mimeType)
									 || "video"
									 .equalsIgnoreCase(
														activity.folderItems
														.get(l).mimeType)) {
									synchronized (activity.itemList.items) {
										if (activity.slideController != null) {
											activity.itemList.items.add(0,
														activity.folderItems
														.get(l));
											// Inserting at the front shifts every item right by
											// one, so currentIndex is bumped to keep pointing at
											// the same item before the adapter is told.
											activity.currentIndex++;
											((PhotoAdapter) activity.slideController).setAlbum(activity.itemList,
													   activity.currentIndex);
											((PhotoAdapter) activity.slideController).setMediaKey(
																activity.itemList.items.get(activity.currentIndex).mediaKey,
																		   activity.currentIndex);
										}
										else {
											j1--;
											l++;
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}

	final PhotoViewer activity;
	final int index;

	PreloadRunnable(PhotoViewer photobase, int i) {
		activity = photobase;
		index = i;
	}
}
