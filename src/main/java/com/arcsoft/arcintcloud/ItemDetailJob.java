/*
 * Carries the path of one Dropbox item: start hands an ItemDetailTask to HttpUtil.executeAsync,
 * and cancel calls a() on runner, which that task passes to the metadata call.
 */
package com.arcsoft.arcintcloud;

final class ItemDetailJob extends BaseTask
{
	String path = null;
	
	com.arcsoft.arcintcloud.dropbox.k runner = null;
	
	final DropboxStorage account;
	
	@Override
	protected final void start()
	{
		HttpUtil.executeAsync(new ItemDetailTask(this), null);		
	}

	@Override
	protected final void cancel()
	{
		runner.a();
	}	
	
	public ItemDetailJob(DropboxStorage storage, String identifier)
	{
		super();
		
		account = storage;
		this.path = identifier;
		runner = new com.arcsoft.arcintcloud.dropbox.k();
	}

}
