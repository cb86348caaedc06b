/*
 * Applies one CacheState snapshot to its PhotoAdapter. It copies the timestamp and count, clamps
 * contentEnd and activeEnd to the new count, and sets the current index. It then fills the
 * adapter's 16-slot item ring, derives currentKey from the current slot, and ends with the
 * adapter's refresh and change notifications.
 */
package com.arcsoft.PhotoJourni.pagecache;

import com.arcsoft.PhotoJourni.media.PhotoItem;

import java.util.concurrent.Callable;

final class CacheUpdateTask implements Callable {
    final PhotoAdapter owner;
    CacheState state;

    public CacheUpdateTask(PhotoAdapter adapter, CacheState cacheState) {
        owner = adapter;
        state = cacheState;
    }

    @Override
    public final Object call() {
        int i;
        int j;
        CacheState cacheState = state;
        owner.timestamp = cacheState.timestamp;
        if (cacheState.totalCount != owner.totalCount) {
            owner.totalCount = cacheState.totalCount;
            if (owner.contentEnd > owner.totalCount) {
                owner.contentEnd = owner.totalCount;
            }
            if (owner.activeEnd > owner.totalCount) {
                owner.activeEnd = owner.totalCount;
            }
        }
        owner.currentIndex = cacheState.currentIndex;
        owner.applyIndexChange();
        if (cacheState.pages != null) {
            // Only items inside both the snapshot and [contentStart, contentEnd) are copied. For
            // example, with startIndex 10, five pages, contentStart 12 and contentEnd 20, l is 12
            // and j is 15, so pages 2 to 4 land in slots 12 to 14, and slot 15 wraps to 0.
            int l = Math.max(cacheState.startIndex, owner.contentStart);
            j = Math.min(cacheState.startIndex + cacheState.pages.size(), owner.contentEnd);
            // the cache is a ring buffer of 16 slots
            for (i = l % 16; l < j; i = i + 1 == 16 ? 0 : i + 1) {
                owner.itemCache[i] = cacheState.pages.get(l - cacheState.startIndex);
                l++;
            }

        }
        // Index 17 maps to slot 1. An empty slot leaves currentKey null.
        PhotoItem current = owner.itemCache[owner.currentIndex % 16];
        if (current == null) {
            owner.currentKey = null;
        } else {
            owner.currentKey = current.getMediaKey();
        }
        owner.applyKeyChange();
        owner.refreshContent();
        owner.refreshRequests();
        owner.fireDataChange();
        return null;
    }
}
