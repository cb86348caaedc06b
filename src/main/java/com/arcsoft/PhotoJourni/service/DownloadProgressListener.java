/*
 * Turns byte progress from DownloadTask.writeStreamToFile into task-wide progress. Each call
 * stores the current file's fraction on the CloudPhotoItem and on the task's current
 * DownloadFileInfo. It then averages progress over all of the task's items, writes the average to
 * the task table and broadcasts it. Example: three items at 1.0, 0.5 and 0.0 give 1.5 / 3 = 0.5.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.DownloadFileInfo;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.thumbcache.ProgressListener;

import android.content.Intent;

final class DownloadProgressListener implements ProgressListener {

    final DownloadThread thread;

    DownloadProgressListener(DownloadThread thread) {
        this.thread = thread;
    }

    @Override
    public void onProgress(long totalSize, long currentSize) {
        float percentage = 0.0f;
        // A zero totalSize leaves the stored progress unchanged instead of dividing by zero.
        if (totalSize != 0) {
            thread.fileInfo.progress = (currentSize * 1.0f) / totalSize;
            thread.owner.currentItem.progress = thread.fileInfo.progress;
        }
        // Once the task is cancelled the per-file fraction is still stored, but there is no
        // database update or broadcast.
        if (thread.owner.cancelled) {
            return;
        }
        float totalProgress = 0.0f;
        // Held as a float so the average is a float division; an empty item list leaves percentage
        // at 0.
        float taskSize = thread.owner.items.size();
        for (DownloadFileInfo downloadInfo : thread.owner.items) {
            totalProgress = downloadInfo.progress + totalProgress;
        }

        if (taskSize != 0.0f) {
            percentage = totalProgress / taskSize;
        }
        TaskTable.getInstance().updateProgress(CacheDatabase.getInstance(), thread.owner.taskId,
                percentage);
        Intent it = new Intent("pj.download.progressed");
        it.putExtra("task_id", thread.owner.taskId);
        it.putExtra("task_progress", percentage);
        thread.owner.service.sendBroadcast(it);
    }
}
