/*
 * Orders PhotoAlbum objects by displayName using String.compareTo, so the order is case-sensitive
 * and follows UTF-16 code units; results are reduced to -1, 0 or 1.
 */
package com.arcsoft.PhotoJourni.ui;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;

import java.util.Comparator;

final class NameComparator
  implements Comparator
{
  final PhotoGridPanel panel;

  NameComparator(PhotoGridPanel panel)
  {
    this.panel = panel;
  }

  public final int compare(Object object1, Object object2)
  {
    PhotoAlbum album1 = (PhotoAlbum)object1;
    PhotoAlbum album2 = (PhotoAlbum)object2;

    if (album1.displayName.compareTo(album2.displayName) < 0)
      return -1;
    if (album1.displayName.compareTo(album2.displayName) > 0)
      return 1;
    return 0;
  }
}
