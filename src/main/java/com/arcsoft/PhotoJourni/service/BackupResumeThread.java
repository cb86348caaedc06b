package com.arcsoft.PhotoJourni.service;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.thumbcache.BucketStats;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;

import java.util.ArrayList;

/**
 * Replaces an existing backup task. It cancels and deletes the old record, then inserts fresh rows
 * for the given buckets under the same task id.
 */
final class BackupResumeThread extends Thread {
    final TransferController controller;
    final Context context;
    final ArrayList bucketIds;
    final String targetKey;
    final TaskRecord record;
    final ArrayList bucketNames;
    final TaskIdCallback callback;

	BackupResumeThread(TransferController transfercontroller, String s, Context context1, ArrayList arraylist, String s1, TaskRecord taskrecord, 
            ArrayList arraylist1, TaskIdCallback taskidcallback) {
        super(s);
        controller = transfercontroller;
        context = context1;
        bucketIds = arraylist;
        targetKey = s1;
        record = taskrecord;
        bucketNames = arraylist1;
        callback = taskidcallback;
    }

    public final void run() {
        controller.context = context;
        // A null or empty bucket list, or a null targetKey, leaves the old task untouched and
        // never calls the callback.
        if (bucketIds == null || bucketIds.isEmpty() || targetKey == null)
            return;
        
        String s1;
        TaskRecord taskrecord;
        BucketStats bucketstats;
        // Cancel and delete must come before the inserts, because the new rows reuse
        // record.taskId.
        controller.cancelTask(context, record);
        TaskTable.getInstance().deleteTask(CacheDatabase.getInstance(), record.taskId);

        for (int i = 0; i < bucketIds.size(); i++) {
            taskrecord = new TaskRecord();
            bucketstats = MediaUtils.queryBucketStats(context, ((Long) bucketIds.get(i)).longValue());
            // Unlike a fresh start, backupFolder and fileIds are not set on these rows.
            taskrecord.taskId = record.taskId;
            taskrecord.taskName = record.taskName;
            taskrecord.totalNum = bucketstats.count;
            taskrecord.state = "wait";
             taskrecord.type = "backup";
             taskrecord.cloudIdTo = targetKey;
             taskrecord.folderIdFrom =  (new StringBuilder()).append("").append(bucketIds.get(i)).toString();
             // bucketNames is read at the same index, so it must be at least as long as bucketIds.
             taskrecord.folderNameFrom = (String) bucketNames.get(i);
             taskrecord.priority = 1;
             TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), taskrecord);
        }

        callback.onTaskIdReady(record.taskId);
        s1 = "pj.backup.start";
        Intent intent = new Intent(s1);
        intent.putExtra("task_id", record.taskId);
        controller.context.sendBroadcast(intent);
    }
}
