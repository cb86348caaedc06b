/*
 * PhotoAlbum subtype that only records the CacheManager creating it.
 */
package com.arcsoft.PhotoJourni.media;

final class LoadWorker extends PhotoAlbum {
    final CacheManager owner;

    LoadWorker(CacheManager CacheManager) {
        super();
        this.owner = CacheManager;
    }
}
