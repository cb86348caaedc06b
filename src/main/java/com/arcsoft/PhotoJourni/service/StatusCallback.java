package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudResponse;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.TaskTable;

/**
 * Listener for status polling of the owner task. Only a result of "1" hands the response over and
 * wakes pauseLock waiters. A result of "0" schedules another poll, and any other result or a null
 * response is ignored.
 */
final class StatusCallback implements ProgressListener {
    final UploadTask owner;

	StatusCallback(UploadTask uploadtask) {
        owner = uploadtask;
    }

    @Override
    public final void onProgress(int i, int j, int k) {
    }

    @Override
    public final void onProgressDetail(int i, int j, int k, Object obj) {
        if (ErrorMapper.isSucceed(i)) {
            CloudResponse cloudresponse = (CloudResponse) obj;
            if (cloudresponse == null)
                return;
            if (cloudresponse.getResult().equals("1")) {
                UploadTask.handleShareResult(owner, cloudresponse);
                synchronized (owner.pauseLock) {
                    owner.pauseLock.notifyAll();
                }
            } else
            if (cloudresponse.getResult().equals("0"))
                owner.handler.postDelayed(new ProgressUpdater(this, cloudresponse), 50L);
        } else {
            // On failure, every file not yet counted as completed is stored as failed. For
            // example, a total of 10 with 7 completed stores 3.
            UploadTask.notifyDetail(owner, owner.context, owner.task, 2, 0L, 0L);
            long l = owner.totalCount - owner.completedCount;
            TaskTable.getInstance().updateFailedNum(CacheDatabase.getInstance(), owner.taskId, l);
            UploadTask.handleShareResult(owner, null);
        }
    }
}
