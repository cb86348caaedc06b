/*
 * Uploads a stream to a Dropbox path. start obtains an uploader from DropBoxAPI with an
 * UploadProgressListener for progress, then hands an UploadResultTask to HttpUtil.executeAsync to
 * collect the outcome; cancel calls a() on the uploader.
 */
package com.arcsoft.arcintcloud;

import com.arcsoft.arcintcloud.dropbox.DropBoxAPI;
import com.arcsoft.arcintcloud.dropbox.exception.DropboxException;

import java.io.InputStream;

final class DropboxUploadJob extends BaseTask
{
	final DropboxStorage account;
	
	com.arcsoft.arcintcloud.dropbox.g uploader = null;
	private UploadProgressListener listener;
	private InputStream input = null;
	private String path = null;
	private boolean overwrite = false;
	private int length = -1;

	@Override
	protected final void start()
	{
		if (input != null)
		{
			try
			{
				// The constructor always sets overwrite to true, so DropBoxAPI.b is the branch
				// taken.
				if (overwrite)
				{
					uploader = DropBoxAPI.b(account.session, path, input, length, listener);
				}
				else
				{
					uploader = DropBoxAPI.a(account.session, path, input, length, listener);
				}
				HttpUtil.executeAsync(new UploadResultTask(this), null);
			}
			catch (DropboxException e)
			{
				// If no uploader can be made, or there is no input, the job completes at once with
				// kErrCode_NetIO and no result task runs.
				e.printStackTrace();
				error = ErrorCode.kErrCode_NetIO;
				complete();
			}			
		}
		else
		{
			error = ErrorCode.kErrCode_NetIO;
			complete();
		}
	}
	
	@Override
	protected final void cancel()
	{
		if (uploader != null)
		{
			uploader.a();
			uploader = null;
		}
	}

	DropboxUploadJob(DropboxStorage account, String serverPath, InputStream stream, 	int length)
	{
		super();
		
		this.account = account;		
		overwrite = true;
		path = serverPath;
		input = stream;
		listener = new UploadProgressListener(this, this);
		uploader = null;
		this.length = length;

	}


}
