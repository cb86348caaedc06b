package com.arcsoft.PhotoJourni.cloud;

/**
 * One file of an upload or share task, a row of the "upload_file" table (see UploadFileTable).
 */
public final class UploadItem {
    public String type;
    public String taskId;
    public String fileName;
    public String filePath;
    public String fileType;
    public String localId;
    public String cloudId;
    public String cloudFileId;
    public String cloudFileType;
    /** "upload_waiting", "upload_processing", "upload_succeed" or "upload_failed" */
    public String state;
    /** 3 for a file already in a cloud, copied by cloudFileId; otherwise a local file */
    public int fileClass;
    /** the share of its bytes sent, 0 to 1; not stored */
    public float progress;
}
