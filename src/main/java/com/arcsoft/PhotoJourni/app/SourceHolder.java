/*
 * Pairs a cloud options record with a file info record for one FileListAdapter row, which takes
 * its icon and title from options and its subtitle from info.
 */
package com.arcsoft.PhotoJourni.app;

import com.arcsoft.PhotoJourni.cloud.CloudOptions;
import com.arcsoft.PhotoJourni.cloud.FileInfo;

final class SourceHolder {
    final CloudBrowseFragment owner;
    CloudOptions options;
    FileInfo info;

    private SourceHolder(CloudBrowseFragment cloudBrowseFragment) {
        super();
        owner = cloudBrowseFragment;
    }

    SourceHolder(CloudBrowseFragment cloudBrowseFragment, byte byte0) {
        this(cloudBrowseFragment);
    }
}
