package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

/**
 * Holds the options and info for one FileListAdapter row; both must be non-null before the row is
 * drawn.
 */
final class SourceHolder {
    final CloudBrowseFragment owner;
    CloudOptions options;
    FileInfo info;

    private SourceHolder(CloudBrowseFragment cloudbrowsefragment) {
        super();
        owner = cloudbrowsefragment;
    }

    /**
     * The byte argument is ignored.
     */
    SourceHolder(CloudBrowseFragment cloudbrowsefragment, byte byte0) {
        this(cloudbrowsefragment);
    }
}
