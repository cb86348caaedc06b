/*
 * Posts a status with an attached media stream for a TwitterAccount. start launches a
 * MediaUploadTask on the thread pool, passing the account's access token, and that task fills in
 * result and error and then calls finish. As a TaskCallback, onComplete starts the upload again on
 * success and otherwise finishes with the given result and error.
 */
package com.arcsoft.arcintcloud;

import java.io.InputStream;

final class MediaStatusTask extends BaseTask implements TaskCallback {
		MediaStatusTask(TwitterAccount context, String status, String description, String fileName,
				InputStream mediaStream, int mediaLength) {
			this.client = context;
			this.status = status;
			this.description = description;
			this.fileName = fileName;
			this.mediaStream = mediaStream;
			this.mediaLength = mediaLength;
			this.ready = true;
		}

		@Override public final void start() {
			this.launchUpload();
		}

		@Override
		public void onComplete(Object[] result, ErrorCode errCode) {
			if (errCode == ErrorCode.kErrCode_Succeed) {
				this.launchUpload();
			}
			else {
				this.result = result;
				this.error = errCode;
				this.finish();
			}
		}
		
		private void launchUpload() {
			// With no access token no upload is started, and this method does not finish the task.
			if (null != this.client.accessToken) {
				MediaUploadTask task = new MediaUploadTask(this);
				HttpUtil.executeAsync(task, this.client.accessToken);
			}
		}

		final TwitterAccount client;
		String status;
		private String description;
		InputStream mediaStream;
		int mediaLength;
		String fileName;
		private boolean ready = false;
	}
