package com.arcsoft.PhotoJourni.media;

import com.arcsoft.PhotoJourni.app.ActivityHost;

/**
 * The album store an activity hands to its screens (ActivityHost.getAlbumStore).
 */
public class ImageCache {
    final ActivityHost host;

    public ImageCache(ActivityHost host) {
        this.host = host;
    }
}
