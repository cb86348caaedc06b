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
        CloudPhotoItem item = (CloudPhotoItem) task.getResult();
        if (item != null) {
            // The screennail path is written first. A non-null originalPath then overwrites it
            // through the same updateScreenPath call.
            TableFile.getInstance().updateScreenPath(CacheDatabase.getInstance(), item.accountKey, item.fileKey, item.screennailPath);
            if (item.originalPath != null) {
                TableFile.getInstance().updateScreenPath(CacheDatabase.getInstance(), item.accountKey, item.fileKey, item.originalPath);
            }
            // The broadcast carries the screennail path, not the original.
            owner.broadcastDownloadFinished(item, item.screennailPath);
        }
        // A null result leaves the id in pendingThumbIds.
        if (item != null) {
            synchronized (owner.pendingThumbIds) {
                owner.pendingThumbIds.remove(item.identity);
            }
        }
    }
}
