/*
 * Raw Comparator that casts both arguments to CloudPhotoItem and ranks them by fileType, then by
 * display name.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.BaseMediaEntry;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;

import java.util.Comparator;

/** Sorts folders (kind 2) before files (kind 1), each group by name. */
final class ItemOrderComparator
  implements Comparator
{
  final ExploreListView view;

  ItemOrderComparator(ExploreListView view)
  {
    this.view = view;
  }

  @Override
  public final int compare(Object first, Object second)
  {
    BaseMediaEntry firstEntry = (BaseMediaEntry)first;
    BaseMediaEntry secondEntry = (BaseMediaEntry)second;
    CloudPhotoItem firstItem = (CloudPhotoItem)firstEntry;
    CloudPhotoItem secondItem = (CloudPhotoItem)secondEntry;
    if (firstItem.fileType == 2)
    {
      if (secondItem.fileType == 2)
        return firstItem.displayName.compareTo(secondItem.displayName);
      if (secondItem.fileType == 1)
        return -1;
    }
    else if (firstItem.fileType == 1)
    {
      if (secondItem.fileType == 2)
        return 1;
      if (secondItem.fileType == 1)
        return firstItem.displayName.compareTo(secondItem.displayName);
    }
    // A fileType other than 1 or 2 on either side makes the pair compare as equal.
    return 0;
  }
}
