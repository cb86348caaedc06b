/*
 * Finishes a task that yields a CloudPhotoItem. It writes the item's cached paths to the file
 * table, broadcasts completion with the screennail path, and removes the item's mediaKey from
 * pendingThumbIds.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Task;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;

final class UploadCompleteCallback implements TaskListener<CloudPhotoItem> {
    final CloudManager owner;

    UploadCompleteCallback(CloudManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onTaskReady(Task<CloudPhotoItem> task) {
        CloudPhotoItem item = task.getResult();
        if (item != null) {
            // The screennail path is written first. A non-null fullCache then overwrites it
            // through the same updateScreenPath call.
            TableFile.getInstance().updateScreenPath(CacheDatabase.getInstance(), item.url, item.localPath, item.screennail);
            if (item.fullCache != null) {
                TableFile.getInstance().updateScreenPath(CacheDatabase.getInstance(), item.url, item.localPath, item.fullCache);
            }
            // The broadcast carries the screennail path even when fullCache was written last.
            owner.broadcastDownloadFinished(item, item.screennail);
        }
        // A null result changes nothing, so no key is removed from pendingThumbIds.
        if (item != null) {
            synchronized (owner.pendingThumbIds) {
                owner.pendingThumbIds.remove(item.mediaKey);
            }
        }
    }
}
