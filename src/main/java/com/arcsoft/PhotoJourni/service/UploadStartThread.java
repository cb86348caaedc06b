/*
 * Creates an upload task on a background thread from a list of local photos. The task row targets
 * the key of the given cloud storage, under the given root folder id, with the folder name and
 * batch settings. One waiting upload row is then added per photo. All rows are inserted under a
 * millisecond-time task id before the upload start action is broadcast with it, and a null or
 * empty list writes nothing.
 */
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

final class UploadStartThread extends Thread {
    final int batchSize;
    final int batchLimit;
    final Context context;
    final CloudStorage cloud;
    final String rootFolderId;
    final String folderName;
    final TransferController controller;
    final ArrayList items;

     UploadStartThread(TransferController controller, String name, Context context, ArrayList items, CloudStorage cloud, String rootFolderId, 
            String folderName, int batchSize, int batchLimit) {
        super(name);
        this.controller = controller;
        this.context = context;
        this.items = items;
        this.cloud = cloud;
        this.rootFolderId = rootFolderId;
        this.folderName = folderName;
        this.batchSize = batchSize;
        this.batchLimit = batchLimit;
    }

    public final void run() {
        controller.context = context;
        // Created before the empty check, then filled with a copy of items, so later changes to
        // the caller's list do not alter the count or the rows.
        List list = new ArrayList();
        if (items == null || items.size() == 0)
            return;
        list.addAll(items);
        String taskId = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
        TaskRecord task = new TaskRecord();
        task.taskId = taskId;
        task.totalNum = list.size();
        task.state = "wait";
        task.type = "upload";
        task.cloudIdTo = CloudUtils.getCloudKey(cloud);
        task.parentFolderIdTo = rootFolderId;
        task.userMemo = folderName;
        task.priority = 16;
        task.shareMode = batchSize;
        task.shareFolderNum = batchLimit;
        TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
        ArrayList uploadItems = new ArrayList();
        UploadItem uploadItem;
        // The loop's update clause adds each finished item to uploadItems after the body runs.
        for (Iterator iterator = list.iterator(); iterator.hasNext(); uploadItems.add(uploadItem)) {
            PhotoItem photoItem = (PhotoItem) iterator.next();
            uploadItem = new UploadItem();
            uploadItem.type = "upload";
            // The photo's uploadTime, as decimal text, becomes localId, which TaskCallback.onEvent
            // matches to spread progress across list entries.
            uploadItem.localId =  (new StringBuilder()).append("").append(photoItem.uploadTime).toString();
            // Each element is read as a ThumbnailItem for name, path, group and kind; an element
            // that is not one throws ClassCastException.
            uploadItem.fileName = ((ThumbnailItem) photoItem).displayName;
            uploadItem.filePath = ((ThumbnailItem) photoItem).filePath;
            // groupName is stored as the file type and mediaKind as the file class.
            uploadItem.fileType = ((ThumbnailItem) photoItem).groupName;
            uploadItem.fileClass = ((ThumbnailItem) photoItem).mediaKind;
            uploadItem.state = "upload_waiting";
            uploadItem.taskId = taskId;
        }

        UploadFileTable.getInstance().insertFiles(CacheDatabase.getInstance(), uploadItems);
        Intent intent = new Intent("pj.upload.start");
        intent.putExtra("task_id", taskId);
        controller.context.sendBroadcast(intent);
    }
}
