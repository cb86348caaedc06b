/*
 * Progress listener for a batch share request of an UploadTask. A result of "1" hands the response
 * to handleItemResult and wakes the pause lock's waiters, "0" posts an UploadRetryTask after 50
 * ms, and other values are ignored.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudResponse;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;

final class UploadCallback implements ProgressListener {
    final UploadTask owner;

	UploadCallback(UploadTask uploadTask) {
        owner = uploadTask;
    }

    @Override
    public final void onProgress(int errorCode, int status, int requestId) {
    }

    @Override
    public final void onProgressDetail(int errorCode, int status, int requestId, Object result) {
        if (ErrorMapper.isSucceed(errorCode)) {
            CloudResponse response = (CloudResponse) result;
            if (response == null) {
                return;
            }
            if (response.getResult().equals("1")) {
                UploadTask.handleItemResult(owner, response);
                synchronized (owner.pauseLock) {
                    owner.pauseLock.notifyAll();
                }
            } else if (response.getResult().equals("0")) {
                owner.handler.postDelayed(new UploadRetryTask(this), 50L);
            }
        } else {
            // On an error code the current item is marked upload_failed and saved, and waiters are
            // woken the same way as on success.
            owner.currentItem.state = "upload_failed";
            UploadFileTable.getInstance().updateState(CacheDatabase.getInstance(), owner.currentItem);
            synchronized (owner.pauseLock) {
                owner.pauseLock.notifyAll();
            }
        }
    }
}
