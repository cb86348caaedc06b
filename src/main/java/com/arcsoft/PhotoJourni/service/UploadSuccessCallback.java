/*
 * Listener for an UploadTask whose success result is a folder identity; it holds the task record
 * and upload item it was made for. On success it marks the current item succeeded and stores the
 * folder's id as the task's target folder. It then sets progress to full, broadcasts the average
 * and wakes the pause lock's waiters. On an error it passes the held item to the task's
 * uploadFile.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.arcintcloud.FolderIdentity;

final class UploadSuccessCallback implements ProgressListener {
    final TaskRecord task;
    final UploadItem item;
    final UploadTask owner;

	UploadSuccessCallback(UploadTask uploadTask, TaskRecord taskRecord, UploadItem uploadItem) {
        owner = uploadTask;
        task = taskRecord;
        item = uploadItem;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        if (ErrorMapper.isSucceed(errorCode)) {
            FolderIdentity folder = (FolderIdentity) result;
            owner.currentItem.state = "upload_succeed";
            UploadFileTable.getInstance().updateState(CacheDatabase.getInstance(), owner.currentItem);
            task.folderIdTo = folder.getItemId();
            TaskTable.getInstance().updateFolderIdTo(CacheDatabase.getInstance(), task);
            // Both the current item and the held item get progress 1.0, so the average broadcast
            // counts this file as complete.
            owner.currentItem.progress = item.progress = 1.0F;
            owner.broadcastAverageProgress();
            synchronized (owner.pauseLock) {
                owner.pauseLock.notifyAll();
            }
        } else {
            owner.uploadFile(item);
        }
    }
}
