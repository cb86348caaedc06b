/*
 * Creates a new backup task on a background thread, with one waiting row per media bucket, all
 * under one task id taken from the millisecond clock. The do-while first concatenates every bucket
 * id into one string. On its last pass it inserts the rows, each carrying the device id as task
 * name, the folder name as memo and that string. It then reports the id to the callback and
 * broadcasts the backup start action. bucketNames is read by the same index as bucketIds.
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

final class BackupStartThread extends Thread {
    final TransferController controller;
    final Context context;
    final ArrayList bucketIds;
    final String targetKey;
    final String deviceId;
    final ArrayList bucketNames;
    final String folderName;
    final TaskIdCallback callback;

	BackupStartThread(TransferController controller, String name, Context context, ArrayList bucketIds, String targetKey, String deviceId, 
            ArrayList bucketNames, String folderName, TaskIdCallback callback) {
        super(name);
        this.controller = controller;
        this.context = context;
        this.bucketIds = bucketIds;
        this.targetKey = targetKey;
        this.deviceId = deviceId;
        this.bucketNames = bucketNames;
        this.folderName = folderName;
        this.callback = callback;
    }

    public final void run() {
        controller.context = context;
        if (bucketIds == null || bucketIds.isEmpty() || targetKey == null)
            return;
        // The millisecond clock value as plain decimal text, with nothing before it.
        String taskId = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
        String fileIds = "";
        int i = 0;
        // Each pass appends one bucket id; when i reaches the size, the rows are written and the
        // loop breaks, so every insert sees the full string.
        do {
            if (i >= bucketIds.size()) {
                String action;
                TaskRecord task;
                BucketStats stats;
                for (int k = 0; k < bucketIds.size(); k++) {
                    task = new TaskRecord();
                    stats = MediaUtils.queryBucketStats(context, ((Long) bucketIds.get(k)).longValue());
                    task.taskId = taskId;
                    task.taskName = deviceId;
                    task.totalNum = stats.count;
                    task.state = "wait";
                    task.type = "backup";
                    task.cloudIdTo = targetKey;
                    task.folderIdFrom = (new StringBuilder()).append("").append(bucketIds.get(k)).toString();
                    // Indexed in step with bucketIds, so a shorter name list throws
                    // IndexOutOfBoundsException.
                    task.folderNameFrom = (String) bucketNames.get(k);
                    task.priority = 1;
                    task.userMemo = folderName;
                    task.palnUniqueId = fileIds;
                    TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
                }

                // Called with the task id after all rows are inserted and before the broadcast. callback
                // must be non-null here.
                callback.onTaskIdReady(taskId);
                action = "pj.backup.start";
                Intent intent = new Intent(action);
                intent.putExtra("task_id", taskId);
                controller.context.sendBroadcast(intent);
                break;
            }
            // Ids are joined with no separator: ids 12 and 345 give "12345".
            fileIds = (new StringBuilder()).append(fileIds).append(bucketIds.get(i)).toString();
            i++;
        } while (true);
    }
}
