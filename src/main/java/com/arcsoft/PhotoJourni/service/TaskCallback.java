/*
 * Listener for one item upload of an UploadTask. Unless the task is stopped, onResult records the
 * outcome, updates the task and ends by waking threads waiting on the task's pause lock. onEvent
 * turns transferred counts into a fraction, copies it to matching list entries and broadcasts the
 * average.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.OperationListener;
import com.arcsoft.PhotoJourni.cloud.RequestHandle;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;

import java.util.Iterator;

final class TaskCallback implements OperationListener {
    final UploadTask owner;

	TaskCallback(UploadTask uploadTask) {
        owner = uploadTask;
    }

    @Override
    public final void onResult(int errorCode, RequestHandle handle, Object args[]) {
        // A stopped task ignores results entirely, including the notifyAll, so no waiter is woken
        // from here.
        if (!owner.stopped) {
            if (ErrorMapper.isSucceed(errorCode)) {
                String tag = UploadAndDownloadService.TAG;
                owner.currentItem.state = "upload_succeed";
                UploadFileTable.getInstance().updateState(CacheDatabase.getInstance(), owner.currentItem);
                // The task row is read back after the state update, so notifyProgress works from
                // the stored row rather than the older in-memory one.
                owner.task = TaskTable.getInstance().getTaskById(CacheDatabase.getInstance(), owner.taskId);
                UploadTask.notifyProgress(owner, owner.context, owner.task);
                synchronized (owner.pauseLock) {
                    owner.pauseLock.notifyAll();
                }
            } else {
                String tag = UploadAndDownloadService.TAG;
                owner.currentItem.state = "upload_failed";
                owner.currentItem.progress = 0.0F;
                // Codes 400, 402 and 404 mark the task failed with a specific reason and stop it;
                // any other code marks failed_other and leaves the task running. Here only the
                // task row is written, and the item's new state and progress stay on the in-memory
                // object.
                if (errorCode == 400) {
                    TaskTable.getInstance().markFailed(CacheDatabase.getInstance(), owner.taskId, "failed_album_is_full");
                    UploadTask.markStopped(owner);
                } else if (errorCode == 402) {
                    TaskTable.getInstance().markFailed(CacheDatabase.getInstance(), owner.taskId, "failed_cloud_is_full");
                    UploadTask.markStopped(owner);
                } else if (errorCode == 404) {
                    TaskTable.getInstance().markFailed(CacheDatabase.getInstance(), owner.taskId, "failed_target_folder_is_missing");
                    UploadTask.markStopped(owner);
                } else {
                    TaskTable.getInstance().markFailed(CacheDatabase.getInstance(), owner.taskId, "failed_other");
                }
                synchronized (owner.pauseLock) {
                    owner.pauseLock.notifyAll();
                }
            }
        }
    }

    @Override
    public final void onEvent(int errorCode, RequestHandle handle, Object args[]) {
        // Fraction is args[0] / args[1], and both must be Long. For example, 512 of 2048 gives
        // 0.25. The division is in float, so a zero total gives NaN or Infinity instead of
        // throwing.
        float f = (1.0F * (float) ((Long) args[0]).longValue()) / (float) ((Long) args[1]).longValue();
        owner.currentItem.progress = f;
        // Entries with a null localId are skipped, and every entry sharing the current item's
        // localId gets the same progress.
        for (Iterator iterator = owner.taskList.iterator(); iterator.hasNext();) {
            UploadItem uploadItem = (UploadItem) iterator.next();
            if (uploadItem.localId != null && uploadItem.localId.equals(owner.currentItem.localId)) {
                uploadItem.progress = owner.currentItem.progress;
            }
        }

        owner.broadcastAverageProgress();
    }
}
