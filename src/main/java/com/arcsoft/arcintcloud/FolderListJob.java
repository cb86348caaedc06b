/*
 * Carries a folder path for a Dropbox listing: start hands a FolderListTask to
 * HttpUtil.executeAsync, and cancel calls a() on runner, which that task passes to the listing
 * call.
 */
package com.arcsoft.arcintcloud;

final class FolderListJob extends BaseTask
{
	String path = null;
	
	final DropboxStorage account;
	
	com.arcsoft.arcintcloud.dropbox.k runner = null;

	@Override
	protected final void start()
	{
		HttpUtil.executeAsync(new FolderListTask(this), null);
	}
	
	@Override
	protected final void cancel()
	{
		runner.a();
	}
	
	
	
	public FolderListJob(DropboxStorage account, String folderPath)
	{
		super();
		
		this.account = account;
		this.path = folderPath;
		
		runner = new com.arcsoft.arcintcloud.dropbox.k();
	}

}
