/*
 * Creates a share task on a background thread from a list of cloud photos. One task row holds the
 * source and target cloud keys, the target folder, the folder name and the two batch settings. One
 * waiting upload row is then added per photo, under a millisecond-time task id. After all rows are
 * inserted it broadcasts the upload start action with that id, and nothing is written for a null
 * or empty list.
 */
package com.arcsoft.PhotoJourni.service;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;

import java.util.ArrayList;
import java.util.Iterator;

final class ShareUploadThread extends Thread {
    final Context context;
    final ArrayList items;
    final int batchSize;
    final int batchLimit;
    final TransferController controller;
    final String cloudKey;
    final String targetKey;
    final String targetFolderId;
    final String folderName;

	ShareUploadThread(TransferController controller, String name, Context context, ArrayList items, String cloudKey, String targetKey, 
            String targetFolderId, String folderName, int batchSize, int batchLimit) {
        super(name);
        this.controller = controller;
        this.context = context;
        this.items = items;
        this.cloudKey = cloudKey;
        this.targetKey = targetKey;
        this.targetFolderId = targetFolderId;
        this.folderName = folderName;
        this.batchSize = batchSize;
        this.batchLimit = batchLimit;
    }

    public final void run() {
        String taskId;
        TaskRecord task;
        ArrayList uploadItems;
        controller.context = context;
        if (items == null || items.size() == 0)
            return;
        ArrayList shareList = new ArrayList();
        // Copied into a separate list, so later additions to or removals from the caller's list do
        // not change the total or the rows written below.
        shareList.addAll(items);
        taskId = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
        task = new TaskRecord();
        task.taskId = taskId;
        task.totalNum = shareList.size();
        task.state = "wait";
        task.type = "share";
        task.folderIdFrom = null;
        task.cloudIdFrom = cloudKey;
        task.cloudIdTo = targetKey;
        task.folderIdTo = targetFolderId;
        task.userMemo = folderName;
        task.priority = 16;
        // batchSize is stored as shareMode and batchLimit as shareFolderNum, the same way
        // UploadStartThread stores them.
        task.shareMode = batchSize;
        task.shareFolderNum = batchLimit;
        TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
        uploadItems = new ArrayList();
        UploadItem uploadItem;
        // Every element must be a CloudPhotoItem or the cast throws ClassCastException. Each row
        // takes the photo's url as its cloud file id and joins uploadItems in the loop's update
        // clause.
        for (Iterator iterator = shareList.iterator(); iterator.hasNext(); uploadItems.add(uploadItem)) {
        	CloudPhotoItem cloudPhotoItem = (CloudPhotoItem) iterator.next();
            uploadItem = new UploadItem();
            uploadItem.type = "share";
            uploadItem.cloudFileId = cloudPhotoItem.url;
            // Entries with rotation 2 are stored with mimeType "folder" in place of their own mime
            // type.
            if (cloudPhotoItem.rotation == 2) {
            	uploadItem.fileType = "folder";
            } else {
            	uploadItem.fileType = cloudPhotoItem.mimeType;
            }
            uploadItem.state = "upload_waiting";
            uploadItem.taskId = taskId;
        }

        // All upload rows go in with one call, after the task row and before the broadcast.
        UploadFileTable.getInstance().insertFiles(CacheDatabase.getInstance(), uploadItems);
        Intent intent = new Intent("pj.upload.start");
        intent.putExtra("task_id", taskId);
        controller.context.sendBroadcast(intent);
    }
}
