/*
 * Relays upload progress from the Dropbox uploader to the callback of the DropboxUploadJob that
 * creates it and hands it to DropBoxAPI.
 */
package com.arcsoft.arcintcloud;

final class UploadProgressListener extends com.arcsoft.arcintcloud.dropbox.h
{
	private DropboxUploadJob task = null;
	
	final DropboxUploadJob job;

	/**
	 * Each report forwards {bytesDone, bytesTotal} to the callback as a
	 * kErrCode_Event.
	 */
	@Override
	public final void a(long bytesDone, long bytesTotal)
	{
		
		// With no callback set, progress reports are dropped.
		if (job.callback != null)
		{
			job.callback.onResult(new Object[] {bytesDone, bytesTotal}, ErrorCode.kErrCode_Event);
		}
	}

	public UploadProgressListener(DropboxUploadJob job, DropboxUploadJob task)
	{
		super();
		
		this.job = job;
		this.task = task;
	}

}
