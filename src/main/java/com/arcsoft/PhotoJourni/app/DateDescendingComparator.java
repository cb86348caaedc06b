/*
 * Orders PhotoItems newest first by dateAdded.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.Comparator;

final class DateDescendingComparator implements Comparator {
    final PhotoListScreen owner;

    DateDescendingComparator(PhotoListScreen photoListScreen) {
        super();
        owner = photoListScreen;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        PhotoItem photoItem = (PhotoItem) obj;
        PhotoItem photoItem1 = (PhotoItem) obj1;
        // Example: dateAdded 5 against 9 returns 1, so the item with 9 sorts first; equal dates
        // return 0 and keep their relative order in a stable sort.
        return photoItem.dateAdded < photoItem1.dateAdded ? 1 : photoItem.dateAdded > photoItem1.dateAdded ? -1 : 0;
    }
}
