/*
 * Finishes a download task for one cloud photo. It records the fullCache path in the file table,
 * broadcasts that the download finished, and clears the captured cloud id from downloadingIds.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;

final class ThumbnailLoadCallback implements TaskListener<CloudPhotoItem> {
    final CloudManager owner;
    final String cloudId;

    ThumbnailLoadCallback(CloudManager owner, String cloudId) {
        this.owner = owner;
        this.cloudId = cloudId;
    }

    @Override
    public final void onTaskReady(Task<CloudPhotoItem> task) {
        CloudPhotoItem item = task.getResult();
        // The path update and broadcast need a non-null fullCache; a missing result only clears
        // the in-progress mark.
        if ((item != null) && (item.fullCache != null)) {
            TableFile.getInstance().updatePath(CacheDatabase.getInstance(), item.url, item.localPath, item.fullCache);
            owner.broadcastDownloadFinished(item, item.fullCache);
        }
        // The removal runs on every outcome, under the set's own lock.
        synchronized (owner.downloadingIds) {
            owner.downloadingIds.remove(cloudId);
        }
    }
}
