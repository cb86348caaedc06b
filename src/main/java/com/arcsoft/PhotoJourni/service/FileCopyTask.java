package com.arcsoft.PhotoJourni.service;

import com.arcsoft.PhotoJourni.cloud.CloudUtils;

/**
 * 开启新线程实现文件复制
 */
final class FileCopyTask implements Runnable {
	
	// source data path
    final String sourcePath;
    // destination data path
    final String destPath;
    // download task reference
    final DownloadTask task;

    /**
     * @param task
     *            downloadTask to operate
     * @param sourcePath
     *            源文件路径
     * @param destPath
     *            目标文件路径
     */
    FileCopyTask(DownloadTask task,  String sourcePath, String destPath) {
        this.task = task;
        this.sourcePath = sourcePath;
        this.destPath = destPath;
    }

    /**
     * Copies the downloaded file to the item's save path on a separate thread, so run() may move
     * to the next item before the copy ends.
     */
    @Override
    public final void run() {
        CloudUtils.copyFile(new java.io.File(sourcePath), new java.io.File(destPath));
    }
}
