/*
 * Sends a Dropbox /fileops/create_folder request for the path in its CreateFolderJob and turns the
 * reply into a FolderIdentity. createFolder returns 1 only when a reply with a path came back.
 * onPostExecute then hands the folder to the job or marks an HTTP error, and completes the job
 * either way.
 */
package com.arcsoft.arcintcloud;

import android.os.AsyncTask;

import com.arcsoft.arcintcloud.dropbox.RESTUtility;

import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

final class DropboxCreateFolderTask extends AsyncTask
{
	final CreateFolderJob job;
	
	FolderIdentity folder = null;
	
	private Long createFolder()
	{
		Long ret = (long) 0;
		// Parameters go as key/value pairs: root from session.c(), the job's path, and the locale.
		String[] params = new String[6];
		params[0] = "root";
		params[1] = job.account.session.c().toString();
		params[2] = "path";
		params[3] = job.path;
		params[4] = "locale";
		params[5] = Locale.ENGLISH.toString();
		try
		{
			JSONObject response = (JSONObject) RESTUtility.a(
					RESTUtility.RequestMethod.POST,
					"api.dropbox.com",
					"/fileops/create_folder",
					params, job.account.session, job.runner);
			if (response != null)
			{
				String path = response.optString("path");
				if (path != null)
				{
					folder = new FolderIdentity(path, job.account);
					// A reply path "/docs/x" yields name "x" and description "/docs".
					int pos = path.lastIndexOf('/');
					if (pos >= 0)
					{
						folder.setName(path.substring(pos + 1));
						folder.setDescription(path.substring(0, pos));
					}
					String modifyTime = response.optString("modified");
					if (modifyTime != null)
					{
						Date time = RESTUtility.a(modifyTime);
						folder.setCreatedTime(time);
						folder.setModifiedTime(time);
					}					
					ret = (long) 1;
				}
			}
		}
		catch (Exception e)
		{
			
		}
		// Any exception from the request or parsing is swallowed, leaving ret at 0.
		return ret;
	}

	@Override
	protected final Object doInBackground(Object... params)
	{
		return createFolder();
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		if ((Long) result == 1)
		{
			// This task never sets job.error to kErrCode_Succeed, so the folder reaches job.result
			// only if the job already held that code.
			if (job.error == ErrorCode.kErrCode_Succeed)
			{
				FolderIdentity[] dir = new FolderIdentity[1];
				dir[0] = folder;
				job.result = dir;
			}
		}
		else
		{
			job.error = ErrorCode.kErrCode_Http;
		}
		job.complete();	
	}

	DropboxCreateFolderTask(CreateFolderJob job)
	{
		super();
		
		this.job = job;

	}

}
