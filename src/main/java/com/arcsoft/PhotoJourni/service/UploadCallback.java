package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudResponse;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.ProgressListener;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;

/**
 * Listener for the owner's upload request.
 */
final class UploadCallback implements ProgressListener {
    final UploadTask owner;

	UploadCallback(UploadTask uploadtask) {
        owner = uploadtask;
    }

    @Override
    public final void onProgress(int i, int j, int k) {
    }

    @Override
    public final void onProgressDetail(int i, int j, int k, Object obj) {
        if (ErrorMapper.isSucceed(i)) {
            CloudResponse cloudresponse = (CloudResponse) obj;
            if (cloudresponse == null) {
                return;
            }
            // "1" hands the response to the owner and wakes pauseLock waiters. "0" retries after
            // 50 ms without waking anyone. Other results and a null response do nothing.
            if (cloudresponse.getResult().equals("1")) {
                UploadTask.handleItemResult(owner, cloudresponse);
                synchronized (owner.pauseLock) {
                    owner.pauseLock.notifyAll();
                }
            } else if (cloudresponse.getResult().equals("0")) {
                owner.handler.postDelayed(new UploadRetryTask(this), 50L);
            }
        } else {
            // The failed state is written to UploadFileTable before waiters are woken, so the
            // woken thread sees it.
            owner.currentItem.state = "upload_failed";
            UploadFileTable.getInstance().updateState(CacheDatabase.getInstance(), owner.currentItem);
            synchronized (owner.pauseLock) {
                owner.pauseLock.notifyAll();
            }
        }
    }
}
