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

/**
 * Creates a "share" task for cloud files. It writes one task row and one "upload_waiting" row per
 * file, then broadcasts the same "pj.upload.start" as a plain upload.
 */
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

	ShareUploadThread(TransferController transfercontroller, String s, Context context1, ArrayList arraylist, String s1, String s2, 
            String s3, String s4, int i, int j) {
        super(s);
        controller = transfercontroller;
        context = context1;
        items = arraylist;
        cloudKey = s1;
        targetKey = s2;
        targetFolderId = s3;
        folderName = s4;
        batchSize = i;
        batchLimit = j;
    }

    public final void run() {
        String s;
        TaskRecord taskrecord;
        ArrayList arraylist;
        controller.context = context;
        // A null or empty list stores nothing and sends no broadcast.
        if (items == null || items.size() == 0)
            return;
        ArrayList arraylist1 = new ArrayList();
        arraylist1.addAll(items);
        // The task id is the current time in milliseconds as a decimal string.
        s = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
        taskrecord = new TaskRecord();
        taskrecord.taskId = s;
        taskrecord.totalNum = arraylist1.size();
        taskrecord.state = "wait";
        taskrecord.type = "share";
        // folderId is cleared on purpose, and the destination is carried by targetKey and
        // targetFolderId instead.
        taskrecord.folderIdFrom = null;
        taskrecord.cloudIdFrom = cloudKey;
        taskrecord.cloudIdTo = targetKey;
        taskrecord.folderIdTo = targetFolderId;
        taskrecord.userMemo = folderName;
        taskrecord.priority = 16;
        taskrecord.shareMode = batchSize;
        taskrecord.shareFolderNum = batchLimit;
        TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), taskrecord);
        arraylist = new ArrayList();
        UploadItem uploaditem;
        // Every item is cast to CloudPhotoItem, so any other type throws ClassCastException.
        for (Iterator iterator = arraylist1.iterator(); iterator.hasNext(); arraylist.add(uploaditem)) {
        	CloudPhotoItem cloudPhotoItem = (CloudPhotoItem) iterator.next();
            uploaditem = new UploadItem();
            uploaditem.type = "share";
            uploaditem.cloudFileId = cloudPhotoItem.url;
            // Entries with rotation 2 are stored with mimeType "folder" in place of their own mime
            // type.
            if (cloudPhotoItem.rotation == 2) {
            	uploaditem.fileType = "folder";
            } else {
            	uploaditem.fileType = cloudPhotoItem.mimeType;
            }
            uploaditem.state = "upload_waiting";
            uploaditem.taskId = s;
        }

        // All file rows are written before the start broadcast goes out.
        UploadFileTable.getInstance().insertFiles(CacheDatabase.getInstance(), arraylist);
        Intent intent = new Intent("pj.upload.start");
        intent.putExtra("task_id", s);
        controller.context.sendBroadcast(intent);
    }
}
