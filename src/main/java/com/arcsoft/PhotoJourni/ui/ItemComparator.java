/*
 * Orders PhotoAlbum objects by displayName using String.compareTo, which is case-sensitive and
 * compares UTF-16 code units; the raw Comparator casts both arguments, so any other type throws
 * ClassCastException.
 */
package com.arcsoft.PhotoJourni.ui;

import java.util.Comparator;

import com.arcsoft.PhotoJourni.media.PhotoAlbum;

final class ItemComparator implements Comparator
{
    final PhotoGridPanel owner;
    
    ItemComparator(final PhotoGridPanel owner) {
        super();
        this.owner = owner;
    }
    
    @Override
    public final int compare(final Object o, final Object o2) {
        final PhotoAlbum first = (PhotoAlbum)o;
        final PhotoAlbum second = (PhotoAlbum)o2;
        // The result is reduced to -1, 1 or 0; a null displayName throws NullPointerException.
        if (first.displayName.compareTo(second.displayName) < 0) {
            return -1;
        }
        if (first.displayName.compareTo(second.displayName) > 0) {
            return 1;
        }
        return 0;
    }
}
