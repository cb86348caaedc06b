/*
 * Downloads one cloud file for DownloadTask on its own thread and reports back through owner.lock.
 * It opens a stream from the CloudStorage at the size of any leftover temp file.
 * DownloadTask.writeStreamToFile saves the stream while DownloadProgressListener reports progress,
 * and the result is recorded as success or failure for owner.currentItem in the download table. On
 * success it starts a FileCopyTask to copy the saved file to the item's filePath and stores the
 * saved path in the file table. Every path after the cancel check notifies owner.lock, so the
 * task's run loop can take the next item.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.DownloadFileDao;
import com.arcsoft.PhotoJourni.cloud.TableFile;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.ProgressListener;
import com.arcsoft.PhotoJourni.thumbcache.ThumbnailCache;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.StreamResult;

import java.io.InputStream;
import java.util.List;

/**
 * @ClassName: DownloadThread
 * @Description: 实现下载任务子线程
 * 
 */
final class DownloadThread extends Thread {
	
    /**
     * Task whose currentItem, lock and cancelled flag this thread reads and updates.
     */
    final DownloadTask owner;
    final CloudPhotoItem fileInfo;
    /**
     * Cloud-side File to download; its name plus _Original names both the temp file and the saved
     * file.
     */
    final File localFile;
    final CloudStorage cloudFile;

    /**
     * 构造函数初始化本地文件、云存储文件以及文件信息
     */
    DownloadThread(DownloadTask task, CloudPhotoItem fileInfo,
            File localFile, CloudStorage cloudFile) {
        super();
        this.owner = task;
        this.fileInfo = fileInfo;
        this.localFile = localFile;
        this.cloudFile = cloudFile;
    }

    @Override
    public void run() {
        // A cancelled task makes this thread return without any state update or notify.
        if (!owner.cancelled) {
            // groupId is set below to the saved path; when it already equals the item's filePath,
            // nothing is downloaded and the task is woken at once.
            if (fileInfo.groupId != null
                    && fileInfo.groupId.equals(owner.currentItem.filePath)) {
                synchronized (owner.lock) {
                    owner.lock.notifyAll();
                }
                return;
            }
            owner.currentItem.state = "download_processing";
            DownloadFileDao.getInstance().updateState(CacheDatabase.getInstance(),
            		owner.currentItem);
            try {
                List infos = DownloadFileDao.getInstance()
                        .queryByFileAndUser(CacheDatabase.getInstance(),
                                fileInfo.url, fileInfo.localPath);
                fileInfo.hasDownloadRecord = (infos.size() > 0) ? true : false;
                
                String tempFile = ThumbnailCache.tempFilePath(localFile
                        .getName() + "_Original");
                // 如果存在旧的下载缓存文件，则得到其大小，用于断点续传
                long hasDownloadLength = new java.io.File(tempFile).length();
                StreamResult streamResult = cloudFile.createStream(localFile,
                        hasDownloadLength);
                
                // totalLength is passed as totalSize to the progress callbacks and saved to the
                // item after a success.
                long totalLength = streamResult.getLength();
                InputStream in = streamResult.openStream();
                
                ProgressListener listener = new DownloadProgressListener(this);
                fileInfo.groupId = owner.writeStreamToFile(in, localFile
                        .getName() + "_Original", totalLength, hasDownloadLength,
                        listener);
                // Refreshes the finished-file count in the notification whatever the outcome.
                owner.updateNotification(owner.context, owner.taskRecord,
                        1);
                // A null or empty path from writeStreamToFile means the write failed, was
                // cancelled or produced an empty file.
                if (fileInfo.groupId != null && !fileInfo.groupId.isEmpty()) {
                    owner.currentItem.state = "download_finish_succeed";
                    DownloadFileDao.getInstance().updateState(
                            CacheDatabase.getInstance(), owner.currentItem);
                    owner.currentItem.downloadedTime = System.currentTimeMillis();
                    DownloadFileDao.getInstance().updateDownloadedTime(
                            CacheDatabase.getInstance(), owner.currentItem);
                    owner.currentItem.totalSize = totalLength;
                    DownloadFileDao.getInstance().updateTotalSize(
                            CacheDatabase.getInstance(), owner.currentItem);
                    DownloadTask task = owner;
                    String fileKey = fileInfo.mediaKey;
                    String orgPath = fileInfo.groupId;
                    String destPath = owner.currentItem.filePath;
                    // The copy runs on its own thread, so this thread notifies the task without
                    // waiting for the copy to end.
                    FileCopyTask copyRunable = // 增加文件复制线程
                            new FileCopyTask(task, orgPath, destPath);
                    new Thread(copyRunable).start();
                    // 更新本地文件记录到数据库
                    TableFile.getInstance().updatePath(CacheDatabase.getInstance(), 
                    		fileInfo.url, fileInfo.localPath, fileInfo.groupId);
                    
                } else {
                    owner.currentItem.state = "download_finish_failed";
                    DownloadFileDao.getInstance().updateState(
                            CacheDatabase.getInstance(), owner.currentItem);
                }
                synchronized (owner.lock) {
                    owner.lock.notifyAll();
                }
            } catch (Exception e) {
                // Any exception from the database, the stream or the write marks the item failed
                // and still wakes the task, whose wait otherwise ends only on cancel.
                e.printStackTrace();
                owner.currentItem.state = "download_finish_failed";
                DownloadFileDao.getInstance().updateState(
                        CacheDatabase.getInstance(), owner.currentItem);
                synchronized (owner.lock) {
                    owner.lock.notifyAll();
                }
            }
        }
    }
}
