/*
 * Runs one download task on its own thread. The constructor copies the task's items into a pending
 * queue, and run() takes them one at a time. For each item it looks up the local CloudPhotoItem
 * and its CloudStorage, then starts a DownloadThread, either at once with a cached cloud File or
 * after CloudDownloadCallback fetches one. run() then waits on lock until the DownloadThread or
 * callback notifies it, so items download strictly one after another. When the queue is empty it
 * counts failures, records the outcome, posts the final notification and broadcast, asks the media
 * scanner to index the photo folder and removes itself from the service's running tasks.
 */
package com.arcsoft.PhotoJourni.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import com.arcsoft.PhotoJourni.DrawableRes;
import com.arcsoft.PhotoJourni.StringRes;
import com.arcsoft.PhotoJourni.app.TaskManagerActivity;
import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.CloudUtils;
import com.arcsoft.PhotoJourni.cloud.CloudManager;
import com.arcsoft.PhotoJourni.cloud.DownloadFileInfo;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.cloud.TaskRecord;
import com.arcsoft.PhotoJourni.cloud.TaskTable;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.ProgressListener;
import com.arcsoft.PhotoJourni.thumbcache.ThumbnailCache;
import com.arcsoft.arcintcloud.CloudStorage;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

/**
 * 下载任务实现类
 */
final class DownloadTask extends TransferTask {

    // 任务ID
    String taskId;
    // 任务是否已取消
    boolean cancelled;
    /**
     * Monitor shared with DownloadThread and CloudDownloadCallback. run() waits on it while paused
     * and while an item downloads, and their completion paths notify it.
     */
    Object lock = new Object();
    Context context;
    /**
     * One builder is reused for every notification of this task, so settings made for an earlier
     * type carry over unless a later case overrides them.
     */
    Notification.Builder notificationBuilder;
    /**
     * Full list of the task's files, kept after the queue drains; used for the progress average,
     * the finished count and the final failure count.
     */
    ArrayList<DownloadFileInfo> items;
    // 任务数据库记录
    TaskRecord taskRecord;
    /**
     * Item being downloaded now; run() sets it, and DownloadThread and the callback read it and
     * update its state.
     */
    DownloadFileInfo currentItem;
    private boolean paused;
    // True while run() waits for the current item to signal completion
    private boolean awaitingItem;
    // 待处理文件队列
    private Queue<DownloadFileInfo> pendingQueue;
    /**
     * CloudPhotoItem found for currentItem, or null when the file table has no match.
     */
    private CloudPhotoItem currentFileInfo;
    /**
     * Bound to the looper of the thread that constructs the task; the delayed notification removal
     * is posted to it.
     */
    private Handler handler = new Handler();
    final UploadAndDownloadService service;

    /**
     * 构造函数，初始化下载队列
     */
    public DownloadTask(UploadAndDownloadService service, Context context, String taskId, ArrayList infos) {
        super(service);
        this.service = service;
        this.context = context;
        this.taskId = taskId;
        this.cancelled = false;
        this.items = infos;
        this.paused = false;
        // pendingQueue has no initializer, so on construction this branch creates a new
        // LinkedList.
        if (pendingQueue != null) {
            pendingQueue.clear();
        } else {
            pendingQueue = new LinkedList<DownloadFileInfo>();
        }
        enqueueItems();
        // Loaded once here and reused by later notifications, so its totalNum and cloudIdFrom
        // reflect the database at construction time.
        taskRecord = TaskTable.getInstance()
                .getTaskById(CacheDatabase.getInstance(), taskId);
        notificationBuilder = new Notification.Builder(context);
    }

    /**
     * 将待处理项填入任务队列
     */
    private void enqueueItems() {
        for (DownloadFileInfo info : items) {
            pendingQueue.add(info);
        }
    }

    @Override
    public String getTaskId() {
        return taskId;
    }

    /**
     * 终止下载任务
     */
    @Override
    public void cancel() {
        // Setting the flag under lock and notifying wakes run() from either its pause wait or its
        // per-item wait.
        synchronized (lock) {
            cancelled = true;
            lock.notifyAll();
        }
    }

    /**
     * Records the pause, broadcasts it and clears the task's status-bar notification, whose id is
     * taskId parsed as a long and cast to int. It then sets paused and interrupts this thread. The
     * interrupt does not end a download in progress: run() catches it in the per-item wait and
     * keeps waiting. The paused flag stops the loop only before the next item is taken.
     */
    @Override
    public void pause() {
        TaskTable.getInstance().updateState(CacheDatabase.getInstance(),
                this.taskId, "pause");

        Intent it = new Intent("pj.download.paused");
        service.sendBroadcast(it);
        // 取消任务状态栏显示
        service.notificationManager.cancel((int) Long.parseLong(taskId));

        paused = true;
        interrupt();
    }

    @Override
    public void resumeTask() {
        // Notifies only when run() is not waiting for an item, because any wake-up ends that wait
        // before the current download has finished.
        synchronized (lock) {
            TaskTable.getInstance().updateState(CacheDatabase.getInstance(),
                    this.taskId, "process");
            paused = false;
            if (!awaitingItem) {
                lock.notifyAll();
            }
        }
    }

    @Override
    public void run() {
        // Fresh record for the first notification; later notifications use taskRecord from the
        // constructor.
        TaskRecord task = TaskTable.getInstance().getTaskById(
                CacheDatabase.getInstance(), taskId);
        updateNotification(context, task, 0);
        // Each pass handles at most one item: it waits out a pause, finishes the task if the queue
        // is empty, or else starts the next item and waits for it.
        while (true && !cancelled) {
            synchronized (lock) {
                while (paused && !cancelled) {
                    try {
                        // An interrupt here is logged and the loop checks paused again, so only
                        // resume or cancel ends the pause.
                        lock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                if (pendingQueue.isEmpty()) {
                    // A cancelled task skips all reporting and leaves runningTasks untouched; the
                    // loop just ends.
                    if (!cancelled) {
                        int failedNumbers = 0;
                        int totalNumbers = 0;
                        String tId = taskId;
                        // Example: five items, two with state download_finish_failed, give
                        // totalNumbers 5 and failedNumbers 2, so the failed branch runs and 3 are
                        // reported finished.
                        for (DownloadFileInfo item : items) {
                            totalNumbers++;
                            failedNumbers = item.state
                                    .equals("download_finish_failed") ? failedNumbers + 1
                                    : failedNumbers;
                        }
                        TaskTable.getInstance().updateFailedNum(
                                CacheDatabase.getInstance(), taskId,
                                failedNumbers);
                        Intent it;
                        // Types 3 and 2 passed to updateNotification below are its success and
                        // fail cases.
                        if (failedNumbers == 0) {
                            it = new Intent("pj.download.successed");
                            TaskTable.getInstance().updateState(
                                    CacheDatabase.getInstance(), taskId,
                                    "succeed");
                            updateNotification(context, taskRecord, 3);
                        } else {
                            it = new Intent("pj.download.failed");
                            TaskTable.getInstance().updateState(
                                    CacheDatabase.getInstance(), taskId,
                                    "failed");
                            updateNotification(context, taskRecord, 2);
                        }

                        Map<String, String> params = new HashMap<String, String>();
                        params.put("successfully", ""
                                + (totalNumbers - failedNumbers));
                        params.put("fail", "" + failedNumbers);
                        com.flurry.android.a.b("Action - download numbers",
                                params);

                        it.putExtra("task_id", tId);
                        it.putExtra("total_number", totalNumbers);
                        it.putExtra("failed_number", failedNumbers);
                        it.putExtra("finished_number", totalNumbers
                                - failedNumbers);
                        service.sendBroadcast(it);
                        // Scans the whole photo folder recursively, not only the files from this
                        // task.
                        scanMediaFiles(MediaUtils.photoFolder);
                        // Removes the running entry whose id matches this task, then wakes threads
                        // waiting on service.lock.
                        synchronized (service.lock) {
                            for (int index = 0; index < service.runningTasks
                                    .size(); index++) {
                                if (service.runningTasks.get(index) != null
                                        && service.runningTasks.get(index)
                                                .getTaskId().equals(tId)) {
                                    service.runningTasks.remove(index);
                                }
                            }
                            service.lock.notifyAll();
                        }
                    }
                    break;
                }else{
                    // 得到队列中下一项
                    currentItem = pendingQueue.poll();
                    if (currentItem == null) {
                        break;
                    }
                    // 本地文件
                    currentFileInfo = TableFile.getInstance().findByCloudFileId(CacheDatabase
                            .getInstance(), currentItem.cloudFileId,
                            currentItem.cloudUserId, TransferController.getInstance()
                            .getAppCallback());
                    // 更新数据库记录下载状态为"下载中"
                    TaskTable.getInstance().updateState(
                            CacheDatabase.getInstance(), taskId,
                            "process"); 
                    // An item with no matching local record starts no download and is not waited
                    // for; the loop goes straight to the next item.
                    if (currentFileInfo != null) {
                        final CloudPhotoItem fileInfo = currentFileInfo;
                        final String fileKey = fileInfo.mediaKey;
                        // 根据文件信息查询所属云存储
                        final CloudStorage cloudFile = CloudManager.getInstance()
                                .findCloudItem(CloudUtils.getFileKey(fileInfo));
                        // With no CloudStorage, continue leaves both synchronized blocks and
                        // starts the next pass without waiting, and the item's state is left as it
                        // was.
                        if (cloudFile == null) {
                            synchronized (lock) {
                                lock.notifyAll();
                                continue;
                            }
                        } else {
                            com.arcsoft.arcintcloud.File directory = null;
                            // The cache holds SoftReferences, so get() can return null after the
                            // collector clears one; null falls through to fetching the File again.
                            synchronized (service.fileCache) {
                                if (service.fileCache.containsKey(fileKey)) {
                                    directory = (com.arcsoft.arcintcloud.File) ((SoftReference) service.fileCache
                                            .get(fileKey)).get();
                                }
                            }
                            // 是否直接使用缓存的云端文件对象
                            if (directory != null) {
                                // This thread still holds lock, so a DownloadThread that ends
                                // quickly blocks on lock until the wait below releases it.
                                startFileDownload(fileInfo, cloudFile, directory);
                            } else {
                                // 更新通知栏
                                updateNotification(context, taskRecord, 1); 
                                // 依据文件所属folder获取cloudFile类
                                service.transferSession.fetchCloudFile(cloudFile,
                                        fileKey, fileInfo.url,
                                        new CloudDownloadCallback(this, fileInfo,
                                                        cloudFile));
                            }
                        }
                        // wait releases lock so that DownloadThread or the callback can enter it
                        // and notify. An interrupt from pause() keeps waiting for the current item.
                        awaitingItem = true;
                        // A notify from the download can only come after wait releases lock, so it
                        // cannot be missed. The first wake-up ends the wait. An interrupt is
                        // logged and the wait resumes.
                        while (!cancelled) {
                            try {
                                lock.wait();
                                break;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                interrupted();
                            }
                        }
                        awaitingItem = false;
                    }
                }
            }
        }
    }

    /**
     * Builds and posts the task's notification under taskId parsed as a long and cast to int.
     * notificationType picks the content: 0 is the downloading ticker, 1 is the count of finished
     * files, 2 is failure and 3 is success. Nothing is posted once the task is cancelled, and only
     * the success type schedules its own removal.
     */
    void updateNotification(Context context, TaskRecord task,
            int notificationType) {
        final int TYPE_DOWNLOADING = 0;
        final int TYPE_WAITING_DOWNLOADING = 1;
        final int TYPE_DOWNLOAD_FAIL = 2;
        final int TYPE_DOWNLOAD_SUCCESS = 3;

        if (!cancelled) {
            boolean autoCanceling = false;
            int totalNumber = task.totalNum;
            String title = CloudManager.getInstance().getCloudTitle(
                    task.cloudIdFrom);

            Resources res = context.getResources();
            String appName = res.getString(StringRes.appName);

            PendingIntent.getActivities(context, 0,
                    UploadAndDownloadService.createBackStackIntents(context),
                    PendingIntent.FLAG_CANCEL_CURRENT); 

            Intent resultIntent = new Intent(context, TaskManagerActivity.class);
            resultIntent.putExtra("msg_start_activity_notification",
                    true);
            // The request code is the task id, so each task gets its own PendingIntent, and
            // FLAG_UPDATE_CURRENT refreshes its extras instead of creating another.
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    (int) Long.parseLong(taskId),
                    resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            Bitmap icon = BitmapFactory.decodeResource(
                    service.getResources(),
                    DrawableRes.notificationIcon);

            // Defaults for an ongoing notification that the user cannot swipe away; the fail and
            // success cases override autoCancel and ongoing.
            notificationBuilder.setLargeIcon(icon).setAutoCancel(false)
                    .setContentText(appName).setOngoing(true);

            switch (notificationType) {
                case TYPE_DOWNLOADING: {
                    String tickerText = String.format(context.getResources()
                            .getString(StringRes.downloadingTicker),
                            totalNumber, title);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
                    notificationBuilder.setTicker(tickerText);
                    notificationBuilder.setContentTitle(tickerText);
                    notificationBuilder.setContentIntent(pendingIntent);
                    break;

                }
                case TYPE_WAITING_DOWNLOADING: {
                    // Counts items whose progress is exactly 1.0, which DownloadProgressListener
                    // sets when currentSize equals totalSize. For example, items at 1.0, 1.0 and
                    // 0.4 show 2 of 3.
                    int downloadedFileNumber = 0;
                    int totalFileNumber = items.size();
                    Iterator<DownloadFileInfo> it = items.iterator();
                    while (it.hasNext()) {
                        DownloadFileInfo newDFInfo = it.next();
                        downloadedFileNumber = (newDFInfo.progress == 1.0)
                                ? downloadedFileNumber + 1
                                : downloadedFileNumber;
                    }

                    String content = String.format(context.getResources()
                            .getString(StringRes.downloadProgressTitle),
                            downloadedFileNumber, totalFileNumber);
                    notificationBuilder.setContentTitle(content);
                    notificationBuilder.setContentIntent(pendingIntent);

                    break;
                }
                case TYPE_DOWNLOAD_FAIL: {
                    String tickerText = context.getResources().getString(
                            StringRes.downloadFailed);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_warning);
                    notificationBuilder.setTicker(tickerText);
                    notificationBuilder.setContentTitle(tickerText);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setOngoing(false);
                    // The fail notification attaches pendingIntent as the delete intent, not as
                    // the content intent.
                    notificationBuilder.setDeleteIntent(pendingIntent);

                    break;
                }
                case TYPE_DOWNLOAD_SUCCESS: {
                    String tickerText = context.getResources().getString(
                            StringRes.downloadSucceeded);
                    notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download_done);
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setOngoing(false);
                    notificationBuilder.setTicker(tickerText);
                    notificationBuilder.setContentTitle(tickerText);
                    autoCanceling = true;
                    break;
                }
            }
            Notification notification = notificationBuilder.build();
            int id = (int) Long.parseLong(taskId);
            service.notificationManager.notify(id, notification);
            // 取消状态栏显示
            if (autoCanceling) {
                // Removes the success notification after 3000 ms, on the handler's thread.
                handler.postDelayed(new NotificationCanceller(this, id), 3000);
            }
        }
    }

    /**
     * 下载队列中的云端文件
     * 
     * @param fileInfo
     *            CloudPhotoItem文件对象
     * @param coludFile
     *            文件所属的CloudStorage对象
     * @param dstFile
     *            要下载的云端File对象
     */
    void startFileDownload(final CloudPhotoItem fileInfo,
            final CloudStorage coludFile, final com.arcsoft.arcintcloud.File dstFile) {
        // Each call starts a new DownloadThread for one file; run() stays in its wait until that
        // thread notifies lock.
        new DownloadThread(this, fileInfo, dstFile, coludFile).start();
    }

    /**
     * 将输入流写入临时文件，写完后重命名为目标文件
     *
     * @return 目标文件路径，失败或取消时为 null
     */
    String writeStreamToFile(InputStream in, String fileName, long totalSize,
            long offset, ProgressListener listener) {
        String path = null;
        if (in != null && fileName != null) {
            RandomAccessFile raf = null;
            try {
                File folder = new File(MediaUtils.photoFolder);
                if (!folder.exists()) {
                    folder.mkdir();
                }
                path = MediaUtils.photoFolder + "/" + fileName;
                File destFile = new File(path);
                // If a file of that name is already in the photo folder, progress is reported as
                // complete and its path returned without reading the stream.
                if (destFile.exists()) {
                    if (listener != null) {
                        listener.onProgress(totalSize, totalSize);
                    }
                    return path;
                }
                // The partial download lives at the thumbnail cache's temp path, and only a
                // completed file is renamed into the photo folder.
                File tempFile = new File(ThumbnailCache.tempFilePath(fileName));
                if (!tempFile.exists()) {
                    tempFile.createNewFile();
                    raf = new RandomAccessFile(tempFile, "rw");
                } else {
                    // 断点续传：从已下载的位置继续写入
                    raf = new RandomAccessFile(tempFile, "rw");
                    // offset is the temp file's length measured by DownloadThread, which passed
                    // the same value to createStream, so writing continues right after the bytes
                    // already on disk.
                    raf.seek(offset);
                }
                // written counts only the bytes read in this call, not the offset already on disk.
                long written = 0L;
                if (listener != null) {
                    listener.onProgress(totalSize, 0L);
                }
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // A cancel between buffers returns null and leaves the temp file in place; the
                    // finally block closes it.
                    if (cancelled) {
                        return null;
                    }
                    raf.write(buffer, 0, read);
                    written += read;
                    if (listener != null) {
                        listener.onProgress(totalSize, written);
                    }
                }
                raf.close();
                raf = null;
                // An empty temp file counts as failure: both files are deleted and null is
                // returned.
                if (tempFile.length() == 0L) {
                    path = null;
                    tempFile.delete();
                    destFile.delete();
                } else {
                    tempFile.renameTo(destFile);
                }
            } catch (Exception e) {
                // Any exception gives null, which DownloadThread treats as a failed item.
                e.printStackTrace();
                path = null;
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return path;
    }

    /** let sdcard file treat as media file. */
    private void scanMediaFiles(String folderPath) {
        // Walks the folder recursively and broadcasts one media-scanner request per regular file;
        // a path that is not a directory is ignored.
        java.io.File folder = new java.io.File(folderPath);
        if (folder.isDirectory()) {
            java.io.File[] files = folder.listFiles();
            for (int i = 0; i < files.length; i++) {
                java.io.File f = files[i];
                if (f.isFile()) {
                    Uri contentUri = Uri.parse("file://" + f.getAbsolutePath());
                    Intent it = new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
                    service.sendBroadcast(it);
                } else {
                    scanMediaFiles(f.getAbsolutePath());
                }
            }
        }
    }
}
