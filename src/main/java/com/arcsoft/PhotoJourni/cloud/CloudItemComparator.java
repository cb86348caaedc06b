/*
 * Sorts PhotoItem objects ascending by rotation, breaking ties by display name; the items table is
 * only stored.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.Comparator;

final class CloudItemComparator implements Comparator {

    final ItemsInFolderTable table;

    CloudItemComparator(ItemsInFolderTable itemsTable)
    {
        table = itemsTable;
    }

    // Orders by rotation, then by display name.
    @Override
    public final int compare(Object object1, Object object2)
    {
        object1 = (PhotoItem)object1;
        object2 = (PhotoItem)object2;
        if(((PhotoItem) (object1)).rotation > ((PhotoItem) (object2)).rotation)
            return 1;
        // Reached only when the first rotation is not greater, so equal rotations fall to
        // compareTo, and e.g. rotation 0 against 90 gives -1.
        return ((PhotoItem) (object1)).rotation >= ((PhotoItem) (object2)).rotation ? ((PhotoItem) (object1)).displayName.compareTo(((PhotoItem) (object2)).displayName) : -1;
    }
}
