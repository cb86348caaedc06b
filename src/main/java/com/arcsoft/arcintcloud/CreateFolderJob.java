/*
 * Builds the path of a new Dropbox folder for DropboxCreateFolderTask, which start launches;
 * cancel calls a() on the runner that task uses.
 */
package com.arcsoft.arcintcloud;

final class CreateFolderJob extends BaseTask
{
	String path = null;
	
	final DropboxStorage account;
	
	com.arcsoft.arcintcloud.dropbox.k runner = new com.arcsoft.arcintcloud.dropbox.k();
	
	@Override
	protected final void start()
	{
		HttpUtil.executeAsync(new DropboxCreateFolderTask(this), null);
	}
	
	@Override
	protected final void cancel()
	{
		runner.a();
	}
	
	
	CreateFolderJob(DropboxStorage account, String folderName, String serverPath)
	{
		super();
		
		this.account = account;
		
		// path stays null when either argument is null; "@root" becomes an empty prefix, so "a"
		// gives "/a", and "x" or "/x" under "/docs" gives "/docs/x".
		if (folderName != null)
		{
			if (serverPath != null)
			{
				if (serverPath.equalsIgnoreCase("@root"))
				{
					serverPath = "";
				}
				if (folderName.startsWith("/"))
				{
					path = serverPath + folderName;
				}
				else
				{
					path = serverPath + "/" + folderName;
				}				
			}
		}		
	}

}
