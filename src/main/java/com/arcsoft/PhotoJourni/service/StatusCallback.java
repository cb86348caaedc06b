/*
 * Progress listener for a share request of an UploadTask. A result of "1" hands the response to
 * handleShareResult and wakes threads waiting on the task's pause lock. A result of "0" posts a
 * ProgressUpdater after 50 ms, and other result values are ignored. On an error code it reports a
 * failed detail notification and records the remaining items as failed.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudResponse;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

final class StatusCallback implements ProgressListener {
    final UploadTask owner;

	StatusCallback(UploadTask uploadTask) {
        owner = uploadTask;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        if (ErrorMapper.isSucceed(errorCode)) {
            CloudResponse response = (CloudResponse) result;
            if (response == null)
                return;
            if (response.getResult().equals("1")) {
                UploadTask.handleShareResult(owner, response);
                synchronized (owner.pauseLock) {
                    owner.pauseLock.notifyAll();
                }
            } else
            if (response.getResult().equals("0"))
                owner.handler.postDelayed(new ProgressUpdater(this, response), 50L);
        } else {
            UploadTask.notifyDetail(owner, owner.context, owner.task, 2, 0L, 0L);
            // The failed count is what is left: a total of 10 with 7 completed records 3.
            long l = owner.totalCount - owner.completedCount;
            TaskTable.getInstance().updateFailedNum(CacheDatabase.getInstance(), owner.taskId, l);
            UploadTask.handleShareResult(owner, null);
        }
    }
}
