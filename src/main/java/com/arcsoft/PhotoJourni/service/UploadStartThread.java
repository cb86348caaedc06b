package com.arcsoft.PhotoJourni.service;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.cloud.UploadFileTable;
import com.arcsoft.PhotoJourni.cloud.UploadItem;
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.media.ThumbnailItem;
import com.arcsoft.arcintcloud.CloudStorage;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Creates an upload task from local photos. It writes one task row and one "upload_waiting" row
 * per item, then broadcasts "pj.upload.start".
 */
final class UploadStartThread extends Thread {
    final int batchSize;
    final int batchLimit;
    final Context context;
    final CloudStorage cloud;
    final String rootFolderId;
    final String folderName;
    final TransferController controller;
    final ArrayList items;

     UploadStartThread(TransferController transfercontroller, String s, Context context1, ArrayList arraylist, CloudStorage cloudstorage, String s1, 
            String s2, int i, int j) {
        super(s);
        controller = transfercontroller;
        context = context1;
        items = arraylist;
        cloud = cloudstorage;
        rootFolderId = s1;
        folderName = s2;
        batchSize = i;
        batchLimit = j;
    }

    public final void run() {
        controller.context = context;
        List list = new ArrayList();
        // A null or empty list stores nothing and sends no broadcast.
        if (items == null || items.size() == 0)
            return;
        // Items are copied into a new list, so later changes to the caller's list do not alter the
        // count or the rows.
        list.addAll(items);
        // The task id is the current time in milliseconds, so two starts in the same millisecond
        // share an id.
        String s = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
        TaskRecord taskrecord = new TaskRecord();
        taskrecord.taskId = s;
        taskrecord.totalNum = list.size();
        taskrecord.state = "wait";
        taskrecord.type = "upload";
        taskrecord.cloudIdTo = CloudUtils.getCloudKey(cloud);
        taskrecord.parentFolderIdTo = rootFolderId;
        taskrecord.userMemo = folderName;
        taskrecord.priority = 16;
        taskrecord.shareMode = batchSize;
        taskrecord.shareFolderNum = batchLimit;
        TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), taskrecord);
        ArrayList arraylist = new ArrayList();
        UploadItem uploaditem;
        // The loop's update clause adds each finished item to arraylist after the body runs.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); arraylist.add(uploaditem)) {
            PhotoItem photoitem = (PhotoItem) iterator.next();
            uploaditem = new UploadItem();
            uploaditem.type = "upload";
            // itemKey is the photo's uploadTime as a decimal string. TaskCallback copies progress
            // between items by this key, so photos with equal uploadTime share progress.
            uploaditem.localId =  (new StringBuilder()).append("").append(photoitem.uploadTime).toString();
            // Every item is cast to ThumbnailItem, so any other PhotoItem throws
            // ClassCastException.
            uploaditem.fileName = ((ThumbnailItem) photoitem).displayName;
            uploaditem.filePath = ((ThumbnailItem) photoitem).filePath;
            uploaditem.fileType = ((ThumbnailItem) photoitem).groupName;
            uploaditem.fileClass = ((ThumbnailItem) photoitem).mediaKind;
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
