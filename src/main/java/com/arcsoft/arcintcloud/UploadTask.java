/*
 * Uploads one stream to an account folder. start offers the task to the account's queue through
 * enqueueRequest, and starts the upload at once when that returns false. The account reports back
 * through onComplete: success launches UploadAsyncTask with the current access token, and a
 * failure ends the task. finishUpload requeues the task when no token is held or the server
 * answered 401.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

final class UploadTask extends BaseTask implements TaskCallback
{
	String fileName;
	String folderId;
	boolean overwrite;
	final SkyDriveAccount session;
	InputStream stream;
	int length;

	UploadTask(SkyDriveAccount session, String folderId, String fileName, InputStream stream, int length) {
		this.session = session;
		this.folderId = folderId;
		this.fileName = fileName;
		this.overwrite = true;
		this.stream = stream;
		this.length = length;
	}

	private void startUpload() {
		if (session.mAccessToken == null) {
			finishUpload();
		} else {
			HttpUtil.executeAsync(new UploadAsyncTask(this), session.mAccessToken);
		}
	}

	final void finishUpload() {
		// The task is requeued only while it is still running, so a stopped task is not restarted.
		if (isRunning()) {
			session.requeueRequest(this);
		}
	}

	@Override
	public final void start() {
		if (!session.enqueueRequest(this)) {
			startUpload();
		}
	}

	@Override
	public final void onComplete(Object[] result, ErrorCode errorCode) {
		if (errorCode == ErrorCode.kErrCode_Succeed) {
			startUpload();
		} else {
			this.result = result;
			this.error = errorCode;
			finish();
		}
	}
}
