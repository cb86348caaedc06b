/*
 * Represents one upload of a local file and sequences it with the provider's token handling. start
 * either queues the job with the provider or begins at once. startUpload launches
 * MultipartUploadTask with the current access token, or re-queues the job when there is none.
 * onResult is how the provider resumes it: success starts the upload, and any other code ends the
 * job with that code.
 */
package com.arcsoft.arcintcloud;

final class UploadJob extends BaseTask implements TaskCallback {
    final BoxProvider provider;
    String parentId;
    String fileName;
    String localPath;
    int fileSize;
    /**
     * Read by MultipartUploadTask only to skip per-chunk progress events after a conflict retry;
     * whether the job is still running is checked through isActive instead.
     */
    boolean cancelled;

    UploadJob(BoxProvider provider, String parentId, String fileName, String localPath, int fileSize) {
        this.provider = provider;
        this.parentId = parentId;
        // The "@root" alias is replaced with "0" once, at construction, so every upload request
        // sends a concrete id.
        if (this.parentId.compareTo("@root") == 0) {
            this.parentId = "0";
        }
        this.fileName = fileName;
        this.localPath = localPath;
        this.fileSize = fileSize;
        this.cancelled = false;
    }

    private void startUpload() {
        if (provider.accessToken == null) {
            dispatch();
        } else {
            HttpUtil.executeAsync(new MultipartUploadTask(this, (byte) 0), provider.accessToken);
        }
    }

    final void dispatch() {
        // An inactive job is neither queued nor finished here.
        if (isActive()) {
            provider.reenqueue(this);
        }
    }

    @Override
    protected final void start() {
        if (!provider.enqueue(this)) {
            startUpload();
        }
    }

    @Override
    public final void onResult(Object[] result, ErrorCode code) {
        if (code == ErrorCode.kErrCode_Succeed) {
            startUpload();
        } else {
            this.result = result;
            this.error = code;
            finish();
        }
    }
}
