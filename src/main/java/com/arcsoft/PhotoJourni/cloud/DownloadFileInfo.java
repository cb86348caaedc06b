package com.arcsoft.PhotoJourni.cloud;

/**
 * One file of a download task, a row of the download table (see DownloadFileDao).
 */
public final class DownloadFileInfo {
    public String cloudFileId;
    public String cloudUserId;
    public String filePath;
    public long totalSize;
    public long downloadedSize;
    /** e.g. "download_waiting", "download_processing", "download_finish_succeed", "download_finish_failed" */
    public String state;
    public String taskId;
    public long downloadedTime;
    /** the share of its bytes received, 0 to 1; not stored */
    public float progress;
}
