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

/**
 * Queues a batch of cloud files under one download task. Files that already have a download row
 * are skipped and counted.
 */
final class BatchDownloadThread extends Thread {
    final Context context;
    final ArrayList items;
    final boolean permitted;
    final TaskIdCallback callback;
    final TransferController controller;

	BatchDownloadThread(TransferController transfercontroller, String s, Context context1, ArrayList arraylist, boolean flag, 
            TaskIdCallback taskidcallback) {
        super(s);
        controller = transfercontroller;
        context = context1;
        items = arraylist;
        permitted = flag;
        callback = taskidcallback;
    }

    public final void run() {
        controller.context = context;
        // A null or empty list stores nothing and never calls the callback.
        if (items == null || items.size() == 0)
            return;
        String s;
        // When not permitted, the skipped message is reported and nothing is queued.
        if (!permitted) {
            s = ((Activity) controller.appCallback).getResources().getString(StringRes.downloadSkipped);
            if (callback != null)
                callback.onTaskIdReady(s);
            return;
        }
        DownloadFileDao downloadfiledao = DownloadFileDao.getInstance();
        ArrayList arraylist = new ArrayList();
        // items already present in the download table
        int existingCount = 0;
        int i = 0;
        do {
            if (i >= items.size())
                break;
            PhotoItem photoitem = (PhotoItem) items.get(i);
            // Files with no row are collected for queuing. Existing ones are counted, and finished
            // ones get their finishedTime refreshed.
            if (!downloadfiledao.hasFileForUser(CacheDatabase.getInstance(), photoitem.url, photoitem.localPath)) {
                arraylist.add(items.get(i));
            } else {
                // Non-null is assumed, since hasFileForUser has just returned true for the same
                // keys.
                DownloadFileInfo downloadfileinfo = downloadfiledao.findByFileAndUser(CacheDatabase.getInstance(), photoitem.url, photoitem.localPath);
                if (downloadfileinfo.state.equals("download_finish_succeed")) {
                    downloadfileinfo.downloadedTime = System.currentTimeMillis();
                    downloadfiledao.updateDownloadedTime(CacheDatabase.getInstance(), downloadfileinfo);
                }
                existingCount++;
            }
            i++;
        } while (true);
        // If every file exists, the plain skipped message is used. If only some exist, the count
        // is formatted in, so 3 existing of 10 reports 3. If none exist, the started message is
        // used. The message is sent before anything is inserted.
        if (existingCount != 0) {
            if (existingCount == items.size())
                s = ((Activity) controller.appCallback).getResources().getString(StringRes.downloadSkipped);
            else
                s = String.format(((Activity) controller.appCallback).getResources().getString(StringRes.downloadSkippedCountFormat), new Object[] {
                    Integer.valueOf(existingCount)
                });
            if (callback != null)
                callback.onTaskIdReady(s);
        } else {
            s = ((Activity) controller.appCallback).getResources().getString(StringRes.batchDownloadStarted);
            if (callback != null)
                callback.onTaskIdReady(s);
        }
        // When every file was skipped, no task is created.
        if (arraylist.size() == 0)
        {
            String s1 = TransferController.TAG;
        } else
        {
            // The cloud is resolved from the first new file only, and the whole batch is filed
            // under that cloud.
            CloudPhotoItem cloudphotoitem = TableFile.getInstance().findByCloudFileId(CacheDatabase.getInstance(), ((PhotoItem) arraylist.get(0)).url, ((PhotoItem) arraylist.get(0)).localPath, controller.getAppCallback());
            if (cloudphotoitem == null) {
                String s2 = TransferController.TAG;
            } else {
                String s3 = CloudUtils.getFileKey(cloudphotoitem);
                CloudStorage cloudstorage = CloudManager.getInstance().findCloudItem(s3);
                String s4 = CloudManager.getInstance().getCloudTitle(s3);
                if (cloudstorage != null) {
                    // The task id is the current time in milliseconds as a decimal string.
                    String s5 = (new StringBuilder()).append("").append(System.currentTimeMillis()).toString();
                    TaskRecord taskrecord = new TaskRecord();
                    taskrecord.taskId = s5;
                    // fileCount covers only the newly queued files, not the skipped ones.
                    taskrecord.totalNum = arraylist.size();
                    taskrecord.state = "wait";
                    taskrecord.type = "download";
                    taskrecord.cloudIdFrom = CloudUtils.getCloudKey(cloudstorage);
                    taskrecord.priority = 16;
                    TaskTable.getInstance().insertTask(CacheDatabase.getInstance(), taskrecord);
                    ArrayList arraylist1 = new ArrayList();
                    Iterator iterator = arraylist.iterator();
                    do {
                        if (!iterator.hasNext()) {
                            // All file rows are inserted in one call, after the task row and
                            // before the broadcast.
                            DownloadFileDao.getInstance().insertAll(CacheDatabase.getInstance(), arraylist1);
                            Intent intent = new Intent("pj.download.start");
                            intent.putExtra("task_id", s5);
                            controller.context.sendBroadcast(intent);
                            break;
                        }
                        PhotoItem photoitem1 = (PhotoItem) iterator.next();
                        DownloadFileInfo downloadfileinfo1 = new DownloadFileInfo();
                        downloadfileinfo1.cloudFileId = photoitem1.url;
                        downloadfileinfo1.cloudUserId = photoitem1.localPath;
                        // The save path, in the photo folder, that DownloadThread copies the file to.
                        downloadfileinfo1.filePath = MediaUtils.photoFolder + "/" + photoitem1.displayName;
                        downloadfileinfo1.state = "download_waiting";
                        downloadfileinfo1.taskId = s5;
                        arraylist1.add(downloadfileinfo1);
                    } while (true);
                }
            }
        } 
    }
}
