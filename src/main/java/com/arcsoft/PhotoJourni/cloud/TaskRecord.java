package com.arcsoft.PhotoJourni.cloud;

/**
 * One row of the "task" table (see TaskTable): an upload, share, download or backup task and its
 * progress.
 */
public final class TaskRecord {
    public String taskId;
    public String taskName;
    public int totalNum;
    public int finishedNum;
    public int failedNum;
    /** "upload", "share", "upload_all", "download" or "backup" */
    public String type;
    public String cloudIdFrom;
    public String folderIdFrom;
    public String folderNameFrom;
    public String cloudIdTo;
    public String folderIdTo;
    public String message;
    /** the server's id of a share task */
    public String arcCloudTaskId;
    public float progress;
    /** e.g. "waiting", "processing", "paused", "failed", "succeed" */
    public String state;
    public String failedReason;
    public int priority;
    public String parentFolderIdTo;
    public String userMemo;
    public int shareMode;
    public int shareFolderNum;
    /** the backup plan a backup task belongs to */
    public String palnUniqueId;
}
