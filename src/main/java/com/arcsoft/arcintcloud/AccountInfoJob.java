/*
 * Runs one Dropbox account-info request: start hands an AccountInfoTask to HttpUtil.executeAsync,
 * which fills quota, available and displayName, and cancel calls a() on runner, the object that
 * request is given.
 */
package com.arcsoft.arcintcloud;

final class AccountInfoJob extends BaseTask
{
	final DropboxStorage account;
	
	long available = 0, quota = 0;
	
	String displayName = null;
	
	com.arcsoft.arcintcloud.dropbox.k runner = null;
	
	@Override
	protected final void start()
	{
		HttpUtil.executeAsync(new AccountInfoTask(this), null);
	}

	@Override
	protected final void cancel()
	{
		runner.a();
	}
	
	public AccountInfoJob(DropboxStorage account)
	{
		super();
		this.account = account;
		quota = account.totalSpace;
		available = account.usedSpace;
		runner = new com.arcsoft.arcintcloud.dropbox.k();
	}

}
