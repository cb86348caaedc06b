/*
 * Rebuilds an existing backup task as fresh waiting rows, one per media bucket, on a background
 * thread. run cancels the old task through the controller and deletes its rows from the task
 * table. It then inserts a row for each bucket id, keeping the old task id and name and adding the
 * bucket's item count and the target key. Once the rows exist it passes the task id to the
 * callback and broadcasts the backup start action carrying that id. bucketIds and bucketNames are
 * read by the same index, and record and callback are used without null checks.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.thumbcache.BucketStats;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

final class BackupResumeThread extends Thread {
    final TransferController controller;
    final Context context;
    final ArrayList bucketIds;
    final String targetKey;
    final TaskRecord record;
    final ArrayList bucketNames;
    final TaskIdCallback callback;

	BackupResumeThread(TransferController controller, String name, Context context, ArrayList bucketIds, String targetKey, TaskRecord record, 
            ArrayList bucketNames, TaskIdCallback callback) {
        super(name);
        this.controller = controller;
        this.context = context;
        this.bucketIds = bucketIds;
        this.targetKey = targetKey;
        this.record = record;
        this.bucketNames = bucketNames;
        this.callback = callback;
    }

    public final void run() {
        // Set before the early return, so the controller's context changes even when there is
        // nothing to resume; the broadcast at the end is sent through it.
        controller.context = context;
        if (bucketIds == null || bucketIds.isEmpty() || targetKey == null)
            return;
        
        String action;
        TaskRecord task;
        BucketStats stats;
        controller.cancelTask(context, record);
        TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), record.taskId);

        for (int i = 0; i < bucketIds.size(); i++) {
            task = new TaskRecord();
            stats = MediaUtils.queryBucketStats(context, ((Long) bucketIds.get(i)).longValue());
            task.taskId = record.taskId;
            task.taskName = record.taskName;
            task.totalNum = stats.count;
            task.state = "wait";
             task.type = "backup";
             task.cloudIdTo = targetKey;
             task.folderIdFrom =  (new StringBuilder()).append("").append(bucketIds.get(i)).toString();
             task.folderNameFrom = (String) bucketNames.get(i);
             task.priority = 1;
             TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
        }

        callback.onTaskIdReady(record.taskId);
        action = "pj.backup.start";
        Intent intent = new Intent(action);
        intent.putExtra("task_id", record.taskId);
        controller.context.sendBroadcast(intent);
    }
}
