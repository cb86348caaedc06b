/*
 * Orders CloudPhotoItem entries so rotation-2 items come before rotation-1 items, with each group
 * sorted by displayName. FolderSyncListener uses it to sort folder.items after adding entries.
 */
package com.arcsoft.PhotoJourni.app;

import java.util.Comparator;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;

final class FolderItemComparator
    implements Comparator
{

    final FolderLoadThread loader;
    FolderItemComparator(FolderLoadThread folderLoadThread)
    {
        loader = folderLoadThread;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        CloudPhotoItem fileinfolder = (CloudPhotoItem)obj;
        CloudPhotoItem fileinfolder1 = (CloudPhotoItem)obj1;
        // Any pair that involves a rotation other than 1 or 2 compares as 0. For example, rotation
        // 2 against rotation 3 falls through to return 0.
        if(fileinfolder.rotation == 2)
        {
            if(fileinfolder1.rotation == 2)
                return fileinfolder.displayName.compareTo(fileinfolder1.displayName);
            if(fileinfolder1.rotation == 1)
                return -1;
        } else
        if(fileinfolder.rotation == 1)
        {
            if(fileinfolder1.rotation == 2)
                return 1;
            if(fileinfolder1.rotation == 1)
                return fileinfolder.displayName.compareTo(fileinfolder1.displayName);
        }
        return 0;
    }
}
