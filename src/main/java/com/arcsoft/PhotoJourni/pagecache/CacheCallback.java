package com.arcsoft.PhotoJourni.pagecache;

import com.arcsoft.PhotoJourni.app.BaseListener;

final class CacheCallback implements BaseListener {
    final PhotoAdapter owner;

    private CacheCallback(PhotoAdapter photoadapter) {
        owner = photoadapter;
    }

    /**
     * The byte argument only selects this constructor; its value is ignored.
     */
    CacheCallback(PhotoAdapter photoadapter, byte unused) {
        this(photoadapter);
    }
}
