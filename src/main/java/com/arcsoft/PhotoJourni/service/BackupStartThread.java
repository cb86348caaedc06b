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
 * Records one "wait" backup row per bucket, all sharing one task id. It then calls back and
 * broadcasts "pj.backup.start" with that id.
 */
final class BackupStartThread extends Thread {
    final TransferController controller;
    final Context context;
    final ArrayList bucketIds;
    final String targetKey;
    final String deviceId;
    final ArrayList bucketNames;
    final String folderName;
    final TaskIdCallback callback;

	BackupStartThread(TransferController transfercontroller, String s, Context context1, ArrayList arraylist, String s1, String s2, 
            ArrayList arraylist1, String s3, TaskIdCallback taskidcallback) {
        super(s);
        controller = transfercontroller;
        context = context1;
        bucketIds = arraylist;
        targetKey = s1;
        deviceId = s2;
        bucketNames = arraylist1;
        folderName = s3;
        callback = taskidcallback;
    }

    public final void run() {
        controller.context = context;
        // A null or empty bucket list, or a null targetKey, stores nothing and never calls the
        // callback.
        if (bucketIds == null || bucketIds.isEmpty() || targetKey == null)
            return;
        // The task id is the current time in milliseconds as a decimal string. Two starts in the
        // same millisecond get the same id.
        String s = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
        String s1 = "";
        int i = 0;
        do {
            if (i >= bucketIds.size()) {
                String s2;
                TaskRecord taskrecord;
                BucketStats bucketstats;
                for (int k = 0; k < bucketIds.size(); k++) {
                    taskrecord = new TaskRecord();
                    // bucketNames is read at the same index, so it must be at least as long as
                    // bucketIds.
                    bucketstats = MediaUtils.queryBucketStats(context, ((Long) bucketIds.get(k)).longValue());
                    taskrecord.taskId = s;
                    taskrecord.taskName = deviceId;
                    taskrecord.totalNum = bucketstats.count;
                    taskrecord.state = "wait";
                    taskrecord.type = "backup";
                    taskrecord.cloudIdTo = targetKey;
                    taskrecord.folderIdFrom = (new StringBuilder()).append("").append(bucketIds.get(k)).toString();
                    taskrecord.folderNameFrom = (String) bucketNames.get(k);
                    taskrecord.priority = 1;
                    taskrecord.userMemo = folderName;
                    // Every row gets the same fileIds string, built from all buckets.
                    taskrecord.palnUniqueId = s1;
                    TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), taskrecord);
                }

                // Called with the task id after all rows are inserted and before the broadcast. callback
                // must be non-null here.
                callback.onTaskIdReady(s);
                s2 = "pj.backup.start";
                Intent intent = new Intent(s2);
                intent.putExtra("task_id", s);
                controller.context.sendBroadcast(intent);
                break;
            }
            // Bucket ids are joined with no separator. For example, 12 and 345 give "12345".
            s1 = (new StringBuilder()).append(s1).append(bucketIds.get(i)).toString();
            i++;
        } while (true);
    }
}
