/*
 * Sorts PhotoItem objects in time order; both arguments are cast, so any other element type throws
 * ClassCastException.
 */
package com.arcsoft.PhotoJourni.media;

import java.util.Comparator;

/**
 * Ascending by endTime, then startTime. Items with equal keys yield 0.
 */
final class DateComparator implements Comparator {
    final MediaManager owner;

    DateComparator(MediaManager owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        PhotoItem item1 = (PhotoItem) object1;
        PhotoItem item2 = (PhotoItem) object2;
        // Relational tests instead of subtraction avoid long overflow; for example, endTime 5
        // against 9 gives -1.
        if (item1.endTime != item2.endTime) {
            return item1.endTime > item2.endTime ? 1 : -1;
        }
        if (item1.startTime != item2.startTime) {
            return item1.startTime > item2.startTime ? 1 : -1;
        }
        return 0;
    }
}
