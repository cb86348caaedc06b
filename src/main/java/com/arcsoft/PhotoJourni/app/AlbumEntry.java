/*
 * Mutable record of one share target: name, path, folder id, item count, source type, selection
 * flag and an optional cloud folder. It has no logic, and its fields keep their defaults until
 * assigned.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class AlbumEntry {
    int sourceType;
    boolean selected;
    FileInfo cloudFolder;
    int count;
    String folderId;
    final ShareFragment owner;
    String name;
    String path;

    private AlbumEntry(ShareFragment fragment) {
        this.owner = fragment;
    }

    // Entry point used by ShareFragment to create instances.
    AlbumEntry(ShareFragment fragment, byte unused) {
        this(fragment);
    }
}
