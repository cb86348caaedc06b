/*
 * Fetcher job that downloads a cloud photo's full-size original into the thumbnail cache. If a
 * temp file already exists, the download resumes from its length. fetch runs downloadOriginal,
 * which fills item.fullCache, reports progress through OriginalDownloadListener, and broadcasts a
 * failure intent when no cache path results. The same item is returned whether or not the job was
 * cancelled.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.thumbcache.ThumbnailCache;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.StreamResult;

import java.io.InputStream;
import java.util.List;

//原始大图
final class OriginalDownloadJob implements Fetcher {
	Context context = null;

	CloudPhotoItem item;

	private File file;
	private CloudStorage downloader;

	public OriginalDownloadJob(CloudPhotoItem item, CloudStorage downloader,
			File downloadFile, Context context) {
		this.item = item;
		this.downloader = downloader;
		this.file = downloadFile;
		this.context = context;
	}

	/**
	 * 原始大图
	 */
	private CloudPhotoItem downloadOriginal(JobContext jc) {
		// The do-while(false) lets the break skip both the download and the failure broadcast.
		do {
			// An item that already has a cached original needs no download.
			if (this.item.fullCache != null) {
				break;
			} else {
				try {
					// loaded2 becomes true when DownloadFileDao has a row for this url and
					// localPath.
					List<?> list = DownloadFileDao
							.getInstance().queryByFileAndUser(
									CacheDatabase.getInstance(),
									this.item.url, this.item.localPath);
					this.item.loaded2 = list.size() > 0;

					String strCachePath = ThumbnailCache
							.tempFilePath(this.file.getItemId() + "_Original");
					// File.length returns 0 for a missing file, so a first attempt downloads from
					// offset 0.
					long downloadPos = new java.io.File(strCachePath).length();
					// 下载
					StreamResult stm = downloader.createStream(this.file,
							downloadPos);
					long totalLen = stm.getLength();
					InputStream in = stm.openStream();
					String file_id = this.file.getItemId() + "_Original";

					// 保存下载流到临时文件
					this.item.fullCache = ThumbnailCache.saveToCacheCancelable(
							in, ThumbnailCache.cacheDir + "/" + file_id, totalLen,
							downloadPos, file_id + System.currentTimeMillis(),
							new OriginalDownloadListener(this), jc);
				} catch (Exception e) {
					// Exceptions are only printed. fullCache stays null, so the failure broadcast
					// below still fires.
					e.printStackTrace();
				}
			}
			// Reached only after a download attempt, so an empty cache path here means that
			// attempt failed.
			if (this.item.fullCache == null) {
				Intent intent = new Intent("com.arcsoft.PhotoJourni.cloud.downloadfailed");
				intent.putExtra("key_cloud_file_identity",
						this.item.mediaKey);
				context.sendBroadcast(intent);
			}

			// 取消与否都返回当前项
			jc.isCancelled();
		} while (false);

		return this.item;
	}

	@Override
	public final Object fetch(JobContext jc) {
		return downloadOriginal(jc);
	}

}
