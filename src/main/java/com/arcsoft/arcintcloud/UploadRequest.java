/*
 * Holds the parameters of one Drive upload and drives it. start offers the request to
 * enqueueCallback and starts the upload directly only when that returns false. A later onComplete
 * with success starts the upload with the service's current access token; any other code completes
 * the request with that error. A missing token, or a 401 from UploadFileTask, goes to the
 * service's finishCallback, but only while the request is still running.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

final class UploadRequest extends BaseTask implements TaskCallback {
	final GoogleDriveService drive;

	String parentId;

	String title;

	String mimeType;

	InputStream content;

	int contentLength;

	UploadRequest(GoogleDriveService drive, String folderId, String fileName, String fileType, InputStream uploadStream, int fileSize) {
		this.drive = drive;
		this.parentId = folderId;
		
		if (parentId.compareTo("@root") == 0) {
			parentId = "root";
		}

		this.title = fileName;
		this.mimeType = fileType;
		this.content = uploadStream;
		this.contentLength = fileSize;
		// Marking at construction lets the stream be reset later for a resend.
		this.content.mark(contentLength);
	}

	private void startUpload() {
		if (drive.accessToken == null) {
			finishUpload();
		} else {
			HttpUtil.executeAsync(new UploadFileTask(this), drive.accessToken);
		}
	}

	final void finishUpload() {
		if (isRunning()) {
			drive.finishCallback(this);
		}
	}

	@Override
	public final void start() {
		if (!drive.enqueueCallback(this)) {
			startUpload();
		}
	}

	@Override
	public final void onComplete(Object result[], ErrorCode error) {
		if (error == ErrorCode.kErrCode_Succeed) {
			startUpload();
		} else {
			this.result = result;
			this.error = error;
			complete();			
		}
	}

	private String message = null;

	private long sentBytes = 0L;

	private long totalBytes = 0L;

}
