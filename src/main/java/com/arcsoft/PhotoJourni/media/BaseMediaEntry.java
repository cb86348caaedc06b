/*
 * Abstract base that carries a modification time and a display name; fillFrom and deleteFiles
 * throw UnsupportedOperationException unless a subclass overrides them.
 */
package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.app.ActivityHost;
import com.arcsoft.PhotoJourni.thumbcache.DataFlags;

public abstract class BaseMediaEntry {
    public long dateModified;
    public String displayName;

    public boolean fillFrom(int type, DataFlags cam) {
        throw new UnsupportedOperationException();
    }

    public int deleteFiles(ActivityHost context, int operation) {
        throw new UnsupportedOperationException();
    }
}
