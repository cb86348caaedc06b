/*
 * Handles the file-detail lookup that comes before a screennail download for one cloud photo. On
 * success it submits a ScreennailDownloadJob through appSettings with the caller's TaskListener,
 * and caches the file detail under a soft reference. On failure it removes the photo's mediaKey
 * from pendingThumbIds and broadcasts download-finished with a null path.
 */
package com.arcsoft.PhotoJourni.cloud;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.FolderIdentity;

import java.lang.ref.SoftReference;

final class ThumbnailDownloadCallback implements OperationListener {
    final CloudManager owner;
    final CloudPhotoItem photo;
    final CloudStorage account;
    final TaskListener listener;

    ThumbnailDownloadCallback(CloudManager owner, CloudPhotoItem cloudPhotoItem, CloudStorage cloudStorage, TaskListener onCompleteCallback) {
        this.owner = owner;
        this.photo = cloudPhotoItem;
        this.account = cloudStorage;
        this.listener = onCompleteCallback;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        // args[0] keys the file cache, while pendingThumbIds uses photo.mediaKey.
        String cloudId = (String) args[0];
        if (ErrorMapper.isSucceed(errorCode)) {
            // A FolderIdentity result does nothing, and the photo's pendingThumbIds entry stays in
            // place.
            if (!(args[1] instanceof FolderIdentity)) {
                File file = (File) args[1];
                // The handle returned by submit is not kept here.
                owner.appSettings.submit(new ScreennailDownloadJob(photo, account, file, owner.context), listener);
                synchronized (owner.fileCache) {
                    owner.fileCache.put(cloudId, new SoftReference(file));
                }
            }
        } else {
            synchronized (owner.pendingThumbIds) {
                owner.pendingThumbIds.remove(photo.mediaKey);
            }
            owner.broadcastDownloadFinished(photo, null);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
