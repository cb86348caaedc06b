/*
 * Queues a single cloud photo for download on a background thread, unless the download table
 * already holds it as finished, processing or waiting; in that case the callback only gets a
 * matching message. Otherwise the photo's cloud storage is resolved and the callback gets a
 * started message. A one-file task row and a waiting file row are then inserted under a
 * millisecond-time task id before the download start action is broadcast.
 */
package com.arcsoft.PhotoJourni.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.DownloadFileDao;
import com.arcsoft.PhotoJourni.cloud.DownloadFileInfo;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.arcintcloud.CloudStorage;

final class DownloadStartThread extends Thread {
    final Context context;
    final CloudPhotoItem item;
    final TaskIdCallback callback;
    final TransferController controller;

	DownloadStartThread(TransferController controller, String name, Context context, CloudPhotoItem item, TaskIdCallback callback) {
        super(name);
        this.controller = controller;
        this.context = context;
        this.item = item;
        this.callback = callback;
    }

    public final void run() {
        CloudStorage cloudStorage;
        String queuedMessage;
        String finishedMessage;
        DownloadFileDao dao;
        DownloadFileInfo fileInfo;
        controller.context = context;
        if (item == null) {
        	return ;
        }
        dao = DownloadFileDao.getInstance();
        fileInfo = dao.findByFileAndUser(CacheDatabase.getInstance(), item.url, item.localPath);
        // A row in any state other than those three falls through, and the photo is queued again
        // under a new task. The else binds to the inner if, so nothing here runs when fileInfo is
        // null.
        if (fileInfo != null)
            if (fileInfo.state.equals("download_finish_succeed")) {
                // Resources come from controller.appCallback cast to Activity; any other type
                // makes the cast throw.
                finishedMessage = ((Activity) controller.appCallback).getResources().getString(StringRes.downloadAlreadyFinished);
                if (callback != null)
                    callback.onTaskIdReady(finishedMessage);
                return;
            } else if (fileInfo.state.equals("download_processing") || fileInfo.state.equals("download_waiting")) {
                queuedMessage = ((Activity) controller.appCallback).getResources().getString(StringRes.downloadAlreadyQueued);
                if (callback != null)
                    callback.onTaskIdReady(queuedMessage);
                return;
            }
        CloudPhotoItem cloudItem = TableFile.getInstance().findByCloudFileId(CacheDatabase.getInstance(), item.url, item.localPath, controller.getAppCallback());
        // If the file or its cloud storage is not found, the method returns with no callback
        // message, task or broadcast.
        if (cloudItem == null){
            String tmp = TransferController.TAG;
        } else {
            String fileKey = CloudUtils.getFileKey(cloudItem);
            cloudStorage = CloudManager.getInstance().findCloudItem(fileKey);
            String cloudTitle = CloudManager.getInstance().getCloudTitle(fileKey);
            if (cloudStorage != null) {
                String message = ((Activity) controller.appCallback).getResources().getString(StringRes.downloadStarted);
                String taskId = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
                // The callback gets the started message before any row is written or the broadcast
                // is sent.
                if (callback != null){
                    callback.onTaskIdReady(message);
                }
                TaskRecord task = new TaskRecord();
                task.taskId = taskId;
                task.totalNum = 1;
                task.state = "wait";
                task.type = "download";
                task.cloudIdFrom = CloudUtils.getCloudKey(cloudStorage);
                // Priority 256, larger than the 16 that BatchDownloadThread gives a batch.
                task.priority = 256;
                TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
                DownloadFileInfo downloadFile = new DownloadFileInfo();
                downloadFile.cloudFileId = item.url;
                downloadFile.cloudUserId = item.localPath;
                // The save path, in the photo folder, that DownloadThread copies the file to.
                downloadFile.filePath = MediaUtils.photoFolder + "/" + item.displayName;
                downloadFile.state = "download_waiting";
                downloadFile.taskId = taskId;
                // Task row first, then file row, then broadcast, so both rows exist when the start
                // action carrying this task id goes out.
                dao.insert(CacheDatabase.getInstance(), downloadFile);
                Intent intent = new Intent("pj.download.start");
                intent.putExtra("task_id", taskId);
                controller.context.sendBroadcast(intent);
            }
        }

    }
}
