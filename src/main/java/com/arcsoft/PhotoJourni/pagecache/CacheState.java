/*
 * Plain snapshot of the fields that CacheUpdateTask copies into a PhotoAdapter: timestamp, counts,
 * index range and the loaded items.
 */
package com.arcsoft.PhotoJourni.pagecache;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.ArrayList;

final class CacheState {

    public boolean complete;
    public int currentIndex;
    public int endIndex;
    public ArrayList<PhotoItem> pages;
    public int startIndex;
    public String tag;
    public long timestamp;
    public int totalCount;

    private CacheState() {
    }

    CacheState(byte unused) {
        this();
    }

}
