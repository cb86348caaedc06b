package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;

import java.util.Comparator;

/**
 * Orders PhotoAlbum objects by displayName using case-sensitive String.compareTo. Other argument
 * types throw ClassCastException.
 */
final class NameComparator
  implements Comparator
{
  final PhotoGridPanel panel;

  NameComparator(PhotoGridPanel paramPhotoGridPanel)
  {
    this.panel = paramPhotoGridPanel;
  }

  public final int compare(Object paramObject1, Object paramObject2)
  {
    PhotoAlbum localPhotoAlbum1 = (PhotoAlbum)paramObject1;
    PhotoAlbum localPhotoAlbum2 = (PhotoAlbum)paramObject2;

    if (localPhotoAlbum1.displayName.compareTo(localPhotoAlbum2.displayName) < 0)
      return -1;
    if (localPhotoAlbum1.displayName.compareTo(localPhotoAlbum2.displayName) > 0)
      return 1;
    return 0;
  }
}
