/*
 * Orders photo items newest first by dateAdded. With dates 100 and 200, compare returns 1, so the
 * item added at 200 sorts ahead. Equal dates return 0.
 */
package com.arcsoft.PhotoJourni.ui;

import java.util.Comparator;

import com.arcsoft.PhotoJourni.media.PhotoItem;

final class TimestampDescComparator implements Comparator{

    final PhotoJournalLayout owner;

    TimestampDescComparator(final PhotoJournalLayout layout)
    {
        super();
        owner = layout;
    }

    @Override
    public final int compare(final Object obj1, final Object obj2) {
        final PhotoItem item1 = (PhotoItem)obj1;
        final PhotoItem item2 = (PhotoItem)obj2;
        if (item1.dateAdded < item2.dateAdded)
            return 1;
        if (item1.dateAdded > item2.dateAdded) {
            return -1;
        }
        return 0;
    }
}
