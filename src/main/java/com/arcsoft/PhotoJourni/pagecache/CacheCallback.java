/*
 * Listener holding the PhotoAdapter it was built with; the byte parameter only selects the
 * constructor.
 */
package com.arcsoft.PhotoJourni.pagecache;

import com.arcsoft.PhotoJourni.app.BaseListener;

final class CacheCallback implements BaseListener {
    final PhotoAdapter owner;

    private CacheCallback(PhotoAdapter adapter) {
        owner = adapter;
    }

    CacheCallback(PhotoAdapter adapter, byte unused) {
        this(adapter);
    }
}
