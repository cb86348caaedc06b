/*
 * Callbacks through which a download manager reports, per URL, the downloaded size, success or
 * failure, saved progress details and the total file size.
 */
package com.arcsoft.multhreaddownloader;

import java.util.HashMap;

/**
 * 下载数据监听
 * 
 */
public interface DownloadProgressListener
{
	/**
	 * 监听下载数量的变化
	 */
	void onDownloadSize(String downloadUrl,int downloadedSize, int fileZize);

	void onDownloadSuccess(String downloadUrl, String savePath);

	void onDownloadFailed(String downloadUrl, String savePath);
	
	void getDownloadProgress(String downloadUrl, HashMap<Integer, Integer> data);
	
	void getFileSize(String downloadUrl, int fileZize);
}
