package com.arcsoft.PhotoJourni.ui;

import java.util.Comparator;

import com.arcsoft.PhotoJourni.media.PhotoItem;

/**
 * Same newest-first order on dateAdded as TimestampDescComparator.
 */
final class TimestampDescSortComparator implements Comparator{

    final PhotoJournalLayout owner;

    TimestampDescSortComparator(PhotoJournalLayout layout)
    {
        super();
        owner = layout;
    }

    @Override
    public final int compare(Object obj1, Object obj2) {
        PhotoItem item1 = (PhotoItem)obj1;
        PhotoItem item2 = (PhotoItem)obj2;
        if (item1.dateAdded < item2.dateAdded)
            return 1;
        if (item1.dateAdded > item2.dateAdded) {
            return -1;
        }
        return 0;
    }
}
