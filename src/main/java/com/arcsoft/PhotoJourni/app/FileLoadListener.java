/*
 * Receives the whole list loaded so far, once per added item, or once when there is nothing to
 * add.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

public interface FileLoadListener {
    public abstract void onFilesLoaded(ArrayList<PhotoItem> list);
}
