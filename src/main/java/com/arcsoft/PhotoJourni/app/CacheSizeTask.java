/*
 * Background task that sums the on-device size of every source folder of the activity's
 * pendingTask, then posts the byte total to CacheSizeUpdater on the activity's handler for
 * display. pendingTask must be set before the task runs, because doInBackground reads its taskId.
 */
package com.arcsoft.PhotoJourni.app;

import android.os.AsyncTask;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

final class CacheSizeTask extends AsyncTask
{
    final TaskManagerActivity activity;
    
    private CacheSizeTask(final TaskManagerActivity activity) {
        this.activity = activity;
    }
    
    // Package-level entry to the private constructor.
    CacheSizeTask(final TaskManagerActivity activity, final byte b) {
        this(activity);
    }
    
    @Override
    protected final Object doInBackground(final Object[] array) {
        final ArrayList<TaskRecord> backupTasksByTaskId = TaskTable.getInstance().getBackupTasksByTaskId(CacheDatabase.getInstance(), this.activity.pendingTask.taskId);
        long queryBucketStats = 0L;
        for (int i = 0; i < backupTasksByTaskId.size(); ++i) {
            if (backupTasksByTaskId.get(i) != null) {
                // Each record's folderIdFrom is parsed as a numeric bucket id. Null records add
                // nothing, so an empty record list yields 0.
                queryBucketStats += MediaUtils.queryBucketStats(this.activity, Long.valueOf(backupTasksByTaskId.get(i).folderIdFrom).longValue()).totalSize;
            }
        }
        return queryBucketStats;
    }
    
    @Override
    protected final void onPostExecute(final Object o) {
        final Long n = (Long)o;
        // The boxed Long total is what CacheSizeUpdater formats.
        this.activity.handler.post(new CacheSizeUpdater(this, n));
        super.onPostExecute((Object)n);
    }
}
