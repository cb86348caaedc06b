/*
 * Handles the file-detail lookup that comes before a full download of one cloud photo. On success
 * it submits an OriginalDownloadJob through appSettings, keeps the returned handle in
 * pendingDownload, and caches the file under a soft reference. On failure it removes the id from
 * downloadingIds and broadcasts a download-failed intent that carries the id.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Intent;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.TaskListener;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.FolderIdentity;

import java.lang.ref.SoftReference;

final class FileDownloadCallback implements OperationListener {
    final CloudManager owner;
    final CloudPhotoItem photo;
    final CloudStorage account;
    final TaskListener listener;
    final String cloudId;

    FileDownloadCallback(CloudManager owner, CloudPhotoItem cloudPhotoItem, CloudStorage cloudStorage, TaskListener onCompleteCallback, String cloudId) {
        this.owner = owner;
        this.photo = cloudPhotoItem;
        this.account = cloudStorage;
        this.listener = onCompleteCallback;
        this.cloudId = cloudId;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object[] args) {
        // The cache key comes from the result args, while the failure path uses the cloudId
        // captured at construction.
        String cloudId = (String) args[0];
        if (ErrorMapper.isSucceed(errorCode)) {
            // A FolderIdentity result starts no job and caches nothing.
            if (!(args[1] instanceof FolderIdentity)) {
                File file = (File) args[1];
                owner.pendingDownload = owner.appSettings.submit(new OriginalDownloadJob(photo, account, file, owner.context), listener);
                synchronized (owner.fileCache) {
                    owner.fileCache.put(cloudId, new SoftReference(file));
                }
            }
        } else {
            synchronized (owner.downloadingIds) {
                owner.downloadingIds.remove(this.cloudId);
            }
            Intent intent = new Intent("com.arcsoft.PhotoJourni.cloud.downloadfailed");
            intent.putExtra("key_cloud_file_identity", this.cloudId);
            owner.context.sendBroadcast(intent);
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object[] args) {
    }
}
