package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.arcintcloud.FolderIdentity;

/**
 * Listener for one file upload. item is the entry the upload was started for, and
 * owner.currentItem is updated alongside it.
 */
final class UploadSuccessCallback implements ProgressListener {
    final TaskRecord task;
    final UploadItem item;
    final UploadTask owner;

	UploadSuccessCallback(UploadTask uploadtask, TaskRecord taskrecord, UploadItem uploaditem) {
        owner = uploadtask;
        task = taskrecord;
        item = uploaditem;
    }

    @Override
    public final void onProgress(int i, int j, int k) {
    }

    @Override
    public final void onProgressDetail(int i, int j, int k, Object obj) {
        if (ErrorMapper.isSucceed(i)) {
            FolderIdentity folderidentity = (FolderIdentity) obj;
            owner.currentItem.state = "upload_succeed";
            UploadFileTable.getInstance().updateState(CacheDatabase.getInstance(), owner.currentItem);
            // The folder id returned by the cloud becomes the task's target folder and is written
            // to TaskTable.
            task.folderIdTo = folderidentity.getItemId();
            TaskTable.getInstance().updateFolderIdTo(CacheDatabase.getInstance(), task);
            // Both copies are set to full progress before the average is broadcast, so the average
            // counts this file as done.
            owner.currentItem.progress = item.progress = 1.0F;
            owner.broadcastAverageProgress();
            synchronized (owner.pauseLock) {
                owner.pauseLock.notifyAll();
            }
        } else {
            // On failure the same item is uploaded again, with no retry limit in this method.
            owner.uploadFile(item);
        }
    }
}
