/*
 * Fetcher job that gets a preview-sized image for a cloud photo. It first looks at the cloud
 * file's image children for the one whose pixel area is at least the needed area and closest to
 * it, and caches that stream. If none fits, it downloads the whole file with resume support, uses
 * it as both fullCache and screennail, and records both paths in TableFile. Progress goes through
 * ScreennailDownloadListener, and only failures of the full download are broadcast. The item is
 * returned in every case.
 */
package com.arcsoft.PhotoJourni.cloud;

import android.content.Context;
import android.content.Intent;

import com.arcsoft.PhotoJourni.media.CloudPhotoItem;
import com.arcsoft.PhotoJourni.thumbcache.Fetcher;
import com.arcsoft.PhotoJourni.thumbcache.JobContext;
import com.arcsoft.PhotoJourni.thumbcache.MediaUtils;
import com.arcsoft.PhotoJourni.thumbcache.ThumbnailCache;
import com.arcsoft.arcintcloud.CloudStorage;
import com.arcsoft.arcintcloud.File;
import com.arcsoft.arcintcloud.ImageInfo;
import com.arcsoft.arcintcloud.StreamResult;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

//预览图
final class ScreennailDownloadJob implements Fetcher {
	Context context = null;

	CloudPhotoItem item;

	private File file;
	private CloudStorage downloader;

	public ScreennailDownloadJob(CloudPhotoItem item, CloudStorage downloader,
			File downloadFile, Context context) {
		this.item = item;
		this.downloader = downloader;
		this.file = downloadFile;
		this.context = context;
	}

	/**
	 * 预览图
	 */
	private CloudPhotoItem downloadScreennail(JobContext jc) {
		do {
			// Nothing to do without a cloud file or when a screennail is already cached.
			if (this.file == null || this.item.screennail != null) {
				break;
			} else {
				ImageInfo thumb = null;
				try {
					if (file == null) {
						thumb = null;
					} else {
						// needArea comes from the item's preview size through fitArea. A value of
						// 0 or less skips the child search and goes straight to the full download.
						int needArea = MediaUtils.fitArea(
								this.item.getPreviewWidth(),
								this.item.getPreviewHeight());
						thumb = null;
						if (needArea > 0) {
							ArrayList<ImageInfo> thumbs = file.getChildren();
							if (thumbs != null && !thumbs.isEmpty()) {
								// 选取面积不小于所需面积且最接近的缩略图
								int bestIndex = -1;
								int bestDiff = -1;
								int maxArea = 0;
								int size = thumbs.size();
								// Children smaller than needArea are ignored. Ties go to the later
								// child because of the <= test. For example, needArea 100 with
								// areas 80, 120, 150, 120 picks index 3, with a difference of 20.
								for (int i = 0; i < size; i++) {
									ImageInfo info = thumbs.get(i);
									int width = info.getWidth();
									int area = info.getHeight() * width;
									maxArea = Math.max(area, maxArea);
									if (area >= needArea) {
										int diff = Math.abs(area - needArea);
										if (bestDiff < 0) {
											bestDiff = diff;
										}
										if (diff <= bestDiff) {
											bestIndex = i;
											bestDiff = diff;
										}
									}
								}
								// Without a qualifying child, thumb stays null and the
								// full-download branch runs.
								if (maxArea >= needArea && bestIndex >= 0) {
									thumb = thumbs.get(bestIndex);
								}
							}
						}
					}

					if (thumb != null) {
						long startTime = System.currentTimeMillis();
						InputStream is = thumb.openStream();
						String ss = "thumb size x = " + thumb.getWidth()
								+ ", y = " + thumb.getHeight();
						String tttt = "openThumbnailInput time = "
								+ (System.currentTimeMillis() - startTime)
								+ "ms";
						startTime = System.currentTimeMillis();
						//文件路径为fileid_宽度x高度
						this.item.screennail = ThumbnailCache
								.saveToCache(
										is,
										file.getItemId()
												+ "_"
												+ thumb.getWidth()
												+ "x"
												+ thumb.getHeight());
						String hhhhhhhhh = "download screennail time = "
								+ (System.currentTimeMillis() - startTime)
								+ "ms";
					} else {
						// Fallback when no child image fits: the whole file is downloaded. loaded2
						// becomes true when DownloadFileDao has a row for this url and localPath.
						List<?> list = DownloadFileDao
								.getInstance().queryByFileAndUser(
										CacheDatabase.getInstance(),
										this.item.url,
										this.item.localPath);
						this.item.loaded2 = list.size() > 0;

						String strCachePath = ThumbnailCache
								.tempFilePath(this.file.getItemId() + "_Screenlarge");
						// Resume offset taken from any existing temp file, or 0 when none exists.
						// Unlike the original job, this save does not receive jc.
						long downloadPos = new java.io.File(strCachePath)
								.length();
						// 下载
						StreamResult stm = downloader.createStream(this.file,
								downloadPos);
						long totalLen = stm.getLength();
						InputStream in = stm.openStream();
						String file_id = file.getItemId() + "_Screenlarge";

						// 保存下载流到临时文件
						this.item.fullCache = ThumbnailCache
								.saveToCacheWithProgress(in, file_id, totalLen,
										downloadPos,
										new ScreennailDownloadListener(this));
						// Only after a successful save is the full file reused as the screennail
						// and both paths written to TableFile for this url and localPath.
						if (this.item.fullCache != null) {
							this.item.screennail = this.item.fullCache;
							TableFile.getInstance().updatePath(CacheDatabase.getInstance(),
									this.item.url, this.item.localPath,
									this.item.fullCache);
							TableFile.getInstance().updateScreenPath(CacheDatabase.getInstance(),
									this.item.url, this.item.localPath,
									this.item.screennail);
						}
						// A null full-download save broadcasts failure; a null thumbnail save
						// sends nothing.
						if (this.item.fullCache == null) {
							Intent intent = new Intent(
									"com.arcsoft.PhotoJourni.cloud.downloadfailed");
							intent.putExtra("key_cloud_file_identity",
									this.item.mediaKey);
							context.sendBroadcast(intent);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					// As above, only a failed full download is broadcast.
					if (thumb == null) {
						Intent intent = new Intent(
								"com.arcsoft.PhotoJourni.cloud.downloadfailed");
						intent.putExtra("key_cloud_file_identity",
								this.item.mediaKey);
						context.sendBroadcast(intent);
					}
				}
			}

			// 取消与否都返回当前项
			jc.isCancelled();
		} while (false);

		return this.item;
	}

	@Override
	public final Object fetch(JobContext jc) {
		return downloadScreennail(jc);
	}

}
