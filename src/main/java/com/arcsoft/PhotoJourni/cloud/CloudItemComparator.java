package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.Comparator;

final class CloudItemComparator implements Comparator {

    final ItemsInFolderTable table;

    CloudItemComparator(ItemsInFolderTable itemsinfoldertable)
    {
        table = itemsinfoldertable;
    }

    // Orders by rotation, then by display name.
    @Override
    public final int compare(Object obj, Object obj1)
    {
        obj = (PhotoItem)obj;
        obj1 = (PhotoItem)obj1;
        // Sorts ascending by rotation. Only equal rotations fall through to the name comparison,
        // which is case-sensitive.
        if(((PhotoItem) (obj)).rotation > ((PhotoItem) (obj1)).rotation)
            return 1;
        return ((PhotoItem) (obj)).rotation >= ((PhotoItem) (obj1)).rotation ? ((PhotoItem) (obj)).displayName.compareTo(((PhotoItem) (obj1)).displayName) : -1;
    }
}
