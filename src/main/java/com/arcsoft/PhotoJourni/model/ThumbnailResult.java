package com.arcsoft.PhotoJourni.model;

import android.graphics.Bitmap;

import com.arcsoft.PhotoJourni.media.PhotoItem;

/**
 * A thumbnail a list loaded in the background: the row it is for, the bitmap, the item, and the
 * key of the folder the list showed when the load started.
 */
public class ThumbnailResult {
    public final int index;
    public final Bitmap bitmap;
    public final PhotoItem item;
    public final String key;

    public ThumbnailResult(int index, Bitmap bitmap, PhotoItem item, String key) {
        this.index = index;
        this.bitmap = bitmap;
        this.item = item;
        this.key = key;
    }
}
