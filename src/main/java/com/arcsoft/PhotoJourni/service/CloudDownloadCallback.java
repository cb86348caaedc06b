/*
 * Receives the result of the cloud File lookup that DownloadTask.run starts when no cached File
 * exists for the current item. On success it hands the File to DownloadTask.startFileDownload,
 * which starts a DownloadThread. It also caches the File as a SoftReference in the service's
 * fileCache under the key in objects[0], so later items can skip the lookup. On failure it marks
 * the current item failed in the download table and notifies task.lock, so the waiting run loop
 * moves on.
 */
package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CacheDatabase;
import com.arcsoft.PhotoJourni.cloud.DownloadFileDao;
import com.arcsoft.PhotoJourni.cloud.ErrorMapper;
import com.arcsoft.PhotoJourni.cloud.OperationListener;
import com.arcsoft.PhotoJourni.cloud.RequestHandle;
import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.FolderIdentity;
import com.arcsoft.arcintcloud.File;

import java.lang.ref.SoftReference;

final class CloudDownloadCallback implements OperationListener {
	
	final DownloadTask task;
	final CloudPhotoItem fileInfo;
	final CloudStorage cloudFile;

	CloudDownloadCallback(DownloadTask task, CloudPhotoItem fileInfo,
			CloudStorage cloudFile) {
		this.task = task;
		this.fileInfo = fileInfo;
		this.cloudFile = cloudFile;
	}

	@Override
	public void onEvent(int id, RequestHandle handle, Object[] params) {
	}

	@Override
	public void onResult(int code, RequestHandle handle, Object[] objects) {
		String fileKey = (String) objects[0];
		if (ErrorMapper.isSucceed(code)) {
			// 获取 CloudFile 对象成功
			if (!(objects[1] instanceof FolderIdentity)) {
				File file = (File) objects[1];
				task.startFileDownload(fileInfo, cloudFile, file);
				// fileCache is shared with DownloadTask.run, which reads it under this same
				// monitor.
				synchronized (task.service.fileCache) {
					task.service.fileCache.put(fileKey, new SoftReference<File>(
							file));
				}
			}
		} else {
			// 获取 File 对象失败
			task.currentItem.state = "download_finish_failed";
			DownloadFileDao.getInstance().updateState(CacheDatabase.getInstance(),
					task.currentItem);
			synchronized (task.lock) {
				task.lock.notifyAll();
			}
		}
	}
}
