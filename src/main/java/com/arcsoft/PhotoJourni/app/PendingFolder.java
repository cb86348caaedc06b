/*
 * Plain holder that pairs a cloud folder FileInfo with a name and a CloudOptions item; it has no
 * behavior.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class PendingFolder {
    FileInfo folder;
    String name;
    final ShareFragment owner;
    CloudOptions item;

    private PendingFolder(ShareFragment fragment) {
        this.owner = fragment;
    }

    // Entry point used by ShareFragment to create instances.
    PendingFolder(ShareFragment fragment, byte unused) {
        this(fragment);
    }
}
