package com.arcsoft.PhotoJourni.media;

import java.util.Comparator;

/**
 * Sorts cloud folders by name, ignoring case; a folder without a name comes first.
 */
final class FolderNameComparator implements Comparator<PhotoItem> {
    final MediaManager owner;

    FolderNameComparator(MediaManager owner) {
        this.owner = owner;
    }

    @Override
    public final int compare(PhotoItem item1, PhotoItem item2) {
        String a = item1.name != null ? item1.name : item1.displayName;
        String b = item2.name != null ? item2.name : item2.displayName;
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return a.compareToIgnoreCase(b);
    }
}
