/*
 * Runnable posted by StatusCallback that copies the completed, total and size counts from a cloud
 * response into the upload task. It then broadcasts the progress, refreshes the detail
 * notification and calls UploadTask.trackShare.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Context;

import com.arcsoft.PhotoJourni.cloud.CloudResponse;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;

final class ProgressUpdater implements Runnable {
    final StatusCallback callback;
    final CloudResponse result;

	ProgressUpdater(StatusCallback statusCallback, CloudResponse response) {
        callback = statusCallback;
        result = response;
    }

    public final void run() {
        // The counts arrive as strings; Long.parseLong throws NumberFormatException on null or
        // non-numeric text, and this runs on the handler's thread.
        callback.owner.completedCount = Long.parseLong(result.getCompletedCount());
        callback.owner.totalCount = Long.parseLong(result.getTotalCount());
        callback.owner.totalSize = Long.parseLong(result.getTotalSize());
        callback.owner.broadcastProgress(callback.owner.completedCount, callback.owner.totalCount);
        String s = (new StringBuilder()).append("total ").append(callback.owner.totalCount).append("; finished ").append(callback.owner.completedCount).toString();
        UploadTask uploadTask = callback.owner;
        Context context = callback.owner.context;
        TaskRecord record = callback.owner.task;
        long l = callback.owner.totalCount;
        long l1 = callback.owner.completedCount;
        long l2 = callback.owner.totalSize;
        UploadTask.notifyDetail(uploadTask, context, record, 1, l, l1);
        UploadTask.trackShare(callback.owner);
    }
}
