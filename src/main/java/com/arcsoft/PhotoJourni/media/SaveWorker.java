/*
 * PhotoAlbum subtype holding a back reference to its CacheManager owner.
 */
package com.arcsoft.PhotoJourni.media;

final class SaveWorker extends PhotoAlbum {
    final CacheManager owner;

    SaveWorker(CacheManager CacheManager) {
        super();
        this.owner = CacheManager;
    }
}
