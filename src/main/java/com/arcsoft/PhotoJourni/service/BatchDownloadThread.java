/*
 * Queues a batch of photos for download on a background thread, leaving out those already recorded
 * in the download table. run splits the items into new and known ones and refreshes the downloaded
 * time of known ones that finished successfully. It then tells the callback how many were skipped,
 * or that the batch started. For the new items it resolves one cloud storage, inserts a task row
 * and one waiting file row per item under a millisecond-time task id, and broadcasts the download
 * start action. When download is not permitted, only a skipped message is reported.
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
import com.arcsoft.PhotoJourni.media.PhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.arcintcloud.CloudStorage;

import java.util.ArrayList;
import java.util.Iterator;

final class BatchDownloadThread extends Thread {
    final Context context;
    final ArrayList items;
    final boolean permitted;
    final TaskIdCallback callback;
    final TransferController controller;

	BatchDownloadThread(TransferController controller, String name, Context context, ArrayList items, boolean permitted, 
            TaskIdCallback callback) {
        super(name);
        this.controller = controller;
        this.context = context;
        this.items = items;
        this.permitted = permitted;
        this.callback = callback;
    }

    public final void run() {
        controller.context = context;
        if (items == null || items.size() == 0)
            return;
        String message;
        if (!permitted) {
            // Messages come from controller.appCallback cast to Activity, so that object must be
            // an Activity or the cast throws.
            message = ((Activity) controller.appCallback).getResources().getString(StringRes.downloadSkipped);
            if (callback != null)
                callback.onTaskIdReady(message);
            return;
        }
        DownloadFileDao dao = DownloadFileDao.getInstance();
        ArrayList newItems = new ArrayList();
        // items already present in the download table
        int existingCount = 0;
        int i = 0;
        // Items with no row for their url and localPath go to newItems, and the rest are counted.
        // A known item gets its downloaded time refreshed only in state download_finish_succeed;
        // known items in any state are not queued again.
        do {
            if (i >= items.size())
                break;
            PhotoItem photoItem = (PhotoItem) items.get(i);
            if (!dao.hasFileForUser(CacheDatabase.getInstance(), photoItem.url, photoItem.localPath)) {
                newItems.add(items.get(i));
            } else {
                DownloadFileInfo fileInfo = dao.findByFileAndUser(CacheDatabase.getInstance(), photoItem.url, photoItem.localPath);
                if (fileInfo.state.equals("download_finish_succeed")) {
                    fileInfo.downloadedTime = System.currentTimeMillis();
                    dao.updateDownloadedTime(CacheDatabase.getInstance(), fileInfo);
                }
                existingCount++;
            }
            i++;
        } while (true);
        // With 5 items, 5 known gives the plain skipped text, 2 known gives the count format
        // filled with 2, and 0 known gives the started text. The callback hears this before any
        // row is inserted.
        if (existingCount != 0) {
            if (existingCount == items.size())
                message = ((Activity) controller.appCallback).getResources().getString(StringRes.downloadSkipped);
            else
                message = String.format(((Activity) controller.appCallback).getResources().getString(StringRes.downloadSkippedCountFormat), new Object[] {
                    Integer.valueOf(existingCount)
                });
            if (callback != null)
                callback.onTaskIdReady(message);
        } else {
            message = ((Activity) controller.appCallback).getResources().getString(StringRes.batchDownloadStarted);
            if (callback != null)
                callback.onTaskIdReady(message);
        }
        // Nothing new to queue: no task is created and no broadcast is sent, though the callback
        // already got its message.
        if (newItems.size() == 0)
        {
            String tag = TransferController.TAG;
        } else
        {
            // The cloud for the whole batch is looked up from the first new item only, and every
            // file row below goes under that one cloud key.
            CloudPhotoItem cloudItem = TableFile.getInstance().findByCloudFileId(CacheDatabase.getInstance(), ((PhotoItem) newItems.get(0)).url, ((PhotoItem) newItems.get(0)).localPath, controller.getAppCallback());
            if (cloudItem == null) {
                String tag = TransferController.TAG;
            } else {
                String fileKey = CloudUtils.getFileKey(cloudItem);
                CloudStorage cloudStorage = CloudManager.getInstance().findCloudItem(fileKey);
                String cloudTitle = CloudManager.getInstance().getCloudTitle(fileKey);
                // If the cloud file or its storage is not found, the method ends with no task row,
                // so the callback has been told but nothing is queued.
                if (cloudStorage != null) {
                    String taskId = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
                    TaskRecord task = new TaskRecord();
                    task.taskId = taskId;
                    task.totalNum = newItems.size();
                    task.state = "wait";
                    task.type = "download";
                    task.cloudIdFrom = CloudUtils.getCloudKey(cloudStorage);
                    task.priority = 16;
                    // The task row goes in before its file rows, and both go in before the
                    // broadcast, so the rows exist when the start action is sent.
                    TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), task);
                    ArrayList downloadFiles = new ArrayList();
                    Iterator iterator = newItems.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            DownloadFileDao.getInstance().insertAll(CacheDatabase.getInstance(), downloadFiles);
                            Intent intent = new Intent("pj.download.start");
                            intent.putExtra("task_id", taskId);
                            controller.context.sendBroadcast(intent);
                            break;
                        }
                        PhotoItem photoItem = (PhotoItem) iterator.next();
                        DownloadFileInfo downloadFile = new DownloadFileInfo();
                        downloadFile.cloudFileId = photoItem.url;
                        // url is stored as the cloud file id and localPath as the cloud user id,
                        // the same pair the lookups above match on.
                        downloadFile.cloudUserId = photoItem.localPath;
                        // The save path, in the photo folder, that DownloadThread copies the file to.
                        downloadFile.filePath = MediaUtils.photoFolder + "/" + photoItem.displayName;
                        downloadFile.state = "download_waiting";
                        downloadFile.taskId = taskId;
                        downloadFiles.add(downloadFile);
                    } while (true);
                }
            }
        } 
    }
}
