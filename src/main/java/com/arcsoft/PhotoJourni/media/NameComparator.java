/*
 * Orders PhotoItem objects by displayName using String.compareTo, which is case-sensitive, and
 * narrows the result to -1, 0 or 1; a null displayName throws NullPointerException.
 */
package com.arcsoft.PhotoJourni.media;

import java.util.Comparator;

final class NameComparator implements Comparator {
    final MediaManager owner;

    NameComparator(MediaManager owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(Object object1, Object object2) {
        PhotoItem item1 = (PhotoItem) object1;
        PhotoItem item2 = (PhotoItem) object2;
        return item1.displayName.compareTo(item2.displayName) < 0 ? -1 : item1.displayName.compareTo(item2.displayName) > 0 ? 1 : 0;
    }
}
